/*
 * Uploads one local file to a fixed FTP server using Apache Commons Net and reports the result as
 * a message string instead of throwing. The constructor stores the directory and file name.
 * enviarArquivoViaFTP connects, logs in, checks that the file exists, sends it in binary mode
 * under the same name, and maps each outcome or exception type to a text held by the
 * single-constant enum conexaoFtp.
 */
package br.com.zallaza.sfvandroid.comunicacao;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.SocketException;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

public class cmnFtp {
    private String _diretorioLocal = "";
    private String _nomeArquivoLocal = "";
    conexaoFtp conexaoFtp;

    public cmnFtp(String diretorioLocal, String nomeArquivoLocal) {
        _diretorioLocal = diretorioLocal;
        _nomeArquivoLocal = nomeArquivoLocal;
        // Acesso estático à constante única do enum de mensagens
        conexaoFtp = conexaoFtp.conexaoFtp;
    }

    public String enviarArquivoViaFTP() {
        // Default result, kept only if no later step sets another message.
        String mensagem = conexaoFtp.FTP_DESCONECTADO;

        FTPClient ftp = new FTPClient();

        try {
            ftp.connect("ftp.servidor.example", 21);

            if (ftp.login("FTP_USER_PLACEHOLDER", "FTP_PASSWORD_PLACEHOLDER"))
                mensagem = conexaoFtp.FTP_CONECTADO;
            else {
                mensagem = conexaoFtp.LOGIN_INVALIDO;
                // Early returns still pass through the finally block, which closes the connection.
                return mensagem;
            }

            File arquivo = new File(_diretorioLocal, _nomeArquivoLocal);
            if (!arquivo.exists()) {
                mensagem = conexaoFtp.ARQUIVO_INEXISTENTE;
                return mensagem;
            }

            FileInputStream strArquivo = new FileInputStream(arquivo);

            ftp.setFileTransferMode(2);
            ftp.setFileType(FTP.BINARY_FILE_TYPE);

            boolean enviado = ftp.storeFile(_nomeArquivoLocal, strArquivo);

            ftp.logout();
            ftp.disconnect();

            strArquivo.close();

            // A false result from storeFile, meaning the server refused the upload, maps to the
            // generic error text.
            mensagem = enviado ? conexaoFtp.ENVIADO : conexaoFtp.ERRO_GENERICO;
        } catch (SocketException ex) {
            mensagem = conexaoFtp.ERRO_SOCKET;
        } catch (IOException ex) {
            mensagem = conexaoFtp.ERRO_IO;
        } catch (Exception ex) {
            mensagem = conexaoFtp.ERRO_GENERICO;
        } finally {
            // Covers early returns and exceptions, so the connection is closed on every path that
            // left it open.
            if (ftp.isConnected()) {
                try {
                    ftp.disconnect();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return mensagem;
    }

    /**
     * The single constant's instance fields hold every status text returned by
     * enviarArquivoViaFTP.
     */
    enum conexaoFtp {
        conexaoFtp;
        String FTP_DESCONECTADO = "FTP Desconectado com sucesso!!";
        String FTP_CONECTADO = "FTP Conectado com sucesso!!";
        String LOGIN_INVALIDO = "Login inv\u00e1lido!!";
        String ERRO_SOCKET = "Socket error!!";
        String ERRO_IO = "Erro ao gravar arquivo!!";
        String ERRO_GENERICO = "Erro ao enviar arquivo!!";
        String ENVIADO = "Arquivo enviado com sucesso!!";
        String ARQUIVO_INEXISTENTE = "O arquivo n\u00e3o existe!!";

    }
}
