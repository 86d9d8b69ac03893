// Stand-ins for every outside server the app talks to, all on 127.0.0.1 (names mapped by stubs/server/hosts):
// the SOAP web services (geo.empresa.example, ws.empresa.example, geo.example, nfe.empresa.example on port 80),
// the product images (imagens.example) and the update site (updates.example) on port 80, the REST look-ups
// (receitaws.com.br, viacep.com.br) over HTTPS on port 443, and the FTP server ftp.servidor.example on port 21.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.ftpserver.ftplet.UserManager;

/**
 * start() is idempotent JVM-wide (also across Robolectric class loaders): the running servers and the portal data
 * live in system properties holding JDK types only.
 */
public final class StandIns {

    /** FTP user and password cmnFtp logs in with. */
    public static final String USUARIO_FTP = "FTP_USER_PLACEHOLDER";
    public static final String SENHA_FTP = "FTP_PASSWORD_PLACEHOLDER";
    /** Key store passwords of target/standin/servidor.p12 and target/standin/confianca.p12. */
    public static final String SENHA_CHAVES = "standin";

    private static final String PARAR = "standin.parar";

    private StandIns() {
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("Stand-ins ativos em 127.0.0.1 (80, 443, 21). Ctrl+C encerra.");
        Thread.currentThread().join();
    }

    public static void start() {
        synchronized (System.getProperties()) {
            if (System.getProperties().get(PARAR) != null) {
                return;
            }
            try {
                Dados.db();
                HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
                http.createContext("/", StandIns::atenderHttp);
                http.setExecutor(Executors.newCachedThreadPool());
                HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
                https.setHttpsConfigurator(new HttpsConfigurator(contextoTls()));
                https.createContext("/", StandIns::atenderRest);
                https.setExecutor(Executors.newCachedThreadPool());
                FtpServer ftp = servidorFtp();
                http.start();
                https.start();
                ftp.start();
                System.getProperties().put(PARAR, (Runnable) () -> {
                    http.stop(0);
                    https.stop(0);
                    ftp.stop();
                });
            } catch (Exception e) {
                throw new IllegalStateException("Falha ao iniciar os stand-ins: " + e, e);
            }
        }
    }

    public static void stop() {
        Object parar = System.getProperties().remove(PARAR);
        if (parar instanceof Runnable) {
            ((Runnable) parar).run();
        }
    }

    /** Back to the seed data set (drops everything the app sent). */
    public static void redefinir() {
        Dados.redefinir();
    }

    /** The seed's data load in the load-file format: one INSERT per line. */
    public static String cargaDeDados() {
        synchronized (Dados.db()) {
            return String.join("\n", Dados.carga()) + "\n";
        }
    }

    /** What the app sent to a SOAP operation (e.g. "inserirPedidos"), oldest first; each call's parameters by name. */
    public static List<Map<String, String>> recebidos(String operacao) {
        List<Map<String, String>> lista = new ArrayList<>();
        synchronized (Dados.db()) {
            for (Map<String, String> linha : Dados.todos("$RECEBIDOS", "$OPERACAO", operacao)) {
                lista.add(new LinkedHashMap<>(linha));
            }
        }
        return lista;
    }

    /** Orders and no-purchase visits the portal holds from the app (EMP_ID, ROTA, CLIENTE, ID, SRV, DATA, MOTIVO, TOTAL, FATURADO, NFE_*...). */
    public static List<Map<String, String>> pedidos() {
        List<Map<String, String>> lista = new ArrayList<>();
        synchronized (Dados.db()) {
            for (Map<String, String> pedido : Dados.todos("$PEDIDOS", "ORIGEM", "APP")) {
                lista.add(new LinkedHashMap<>(pedido));
            }
        }
        return lista;
    }

    /** The billing run: every open order from the app becomes invoiced. */
    public static void faturarPedidos() {
        synchronized (Dados.db()) {
            for (Map<String, String> pedido : Dados.todos("$PEDIDOS", "ORIGEM", "APP", "MOTIVO", "0")) {
                pedido.put("FATURADO", "S");
            }
        }
    }

    /**
     * A price change on the portal, sent to the app by VerificaAtualizaTabPreco after its last data load: the price, and
     * the CIF price (VALOR_FRETE1) keeping its freight over the price.
     */
    public static void alterarPreco(String rota, String tabela, String produto, double preco) {
        synchronized (Dados.db()) {
            Map<String, String> linha = Dados.um("TABPRECO", "ROTA", rota, "_id", tabela, "PRODUTO", produto);
            double frete = Dados.dbl(linha.getOrDefault("VALOR_FRETE1", linha.get("PRECO"))) - Dados.dbl(linha.get("PRECO"));
            linha.put("PRECO", Dados.num(preco));
            linha.put("VALOR_FRETE1", Dados.num(preco + frete));
            linha.put("$ALTERADO", "" + (System.currentTimeMillis() + 1));
        }
    }

    /** A message for the route: "instantanea" goes out with the next ConsultaMensagens, otherwise it is a portal message of the next data load. */
    public static void novaMensagem(String rota, String assunto, String texto, boolean instantanea) {
        synchronized (Dados.db()) {
            long codigo = Dados.proximo("mensagem");
            Dados.tabela(instantanea ? "MENSAGEM_INSTANTANEA" : "MENSAGEM").add(Dados.linha(instantanea
                    ? "CODIGO=" + codigo + "|ID_EMPRESA=1|ID_ROTA=" + rota + "|ASSUNTO=" + assunto + "|TEXTO=" + texto + "|LIDA=N|$ENTREGUE=N"
                    : "EMP_ID=1|ROTA=" + rota + "|_id=" + codigo + "|ORIGEM=1|SEQUENC=" + codigo + "|ASSUNTO=" + assunto + "|TEXTO=" + texto + "|LIDA=N"));
        }
    }

    public static Path pastaFtp() {
        return Paths.get(System.getProperty("user.dir"), "target", "ftp").toAbsolutePath();
    }

    /** Names of the files that arrived over FTP. */
    public static List<String> arquivosFtp() {
        List<String> nomes = new ArrayList<>();
        File[] arquivos = pastaFtp().toFile().listFiles();
        if (arquivos != null) {
            for (File arquivo : arquivos) {
                nomes.add(arquivo.getName());
            }
        }
        Collections.sort(nomes);
        return nomes;
    }

    public static byte[] arquivoFtp(String nome) throws java.io.IOException {
        return Files.readAllBytes(pastaFtp().resolve(nome));
    }

    // ---------------------------------------------------------------- servers

    private static FtpServer servidorFtp() throws Exception {
        Files.createDirectories(pastaFtp());
        FtpServerFactory fabrica = new FtpServerFactory();
        ListenerFactory ouvinte = new ListenerFactory();
        ouvinte.setServerAddress("127.0.0.1");
        ouvinte.setPort(21);
        fabrica.addListener("default", ouvinte.createListener());
        PropertiesUserManagerFactory usuarios = new PropertiesUserManagerFactory();
        usuarios.setPasswordEncryptor(new ClearTextPasswordEncryptor());
        UserManager gerente = usuarios.createUserManager();
        BaseUser usuario = new BaseUser();
        usuario.setName(USUARIO_FTP);
        usuario.setPassword(SENHA_FTP);
        usuario.setHomeDirectory(pastaFtp().toString());
        usuario.setAuthorities(Collections.singletonList(new WritePermission()));
        gerente.save(usuario);
        fabrica.setUserManager(gerente);
        return fabrica.createServer();
    }

    /** Self-signed certificate for receitaws.com.br and viacep.com.br, made once by keytool into target/standin. */
    private static SSLContext contextoTls() throws Exception {
        Path pasta = Paths.get(System.getProperty("user.dir"), "target", "standin").toAbsolutePath();
        Path servidor = pasta.resolve("servidor.p12");
        Path confianca = pasta.resolve("confianca.p12");
        if (!Files.exists(servidor) || !Files.exists(confianca)) {
            Files.createDirectories(pasta);
            Files.deleteIfExists(servidor);
            Files.deleteIfExists(confianca);
            Path certificado = pasta.resolve("servidor.crt");
            keytool("-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=receitaws.com.br, O=Stand-in",
                    "-ext", "SAN=dns:receitaws.com.br,dns:viacep.com.br", "-keystore", servidor.toString(), "-storetype", "PKCS12",
                    "-storepass", SENHA_CHAVES, "-keypass", SENHA_CHAVES);
            keytool("-exportcert", "-rfc", "-alias", "standin", "-keystore", servidor.toString(), "-storetype", "PKCS12", "-storepass", SENHA_CHAVES,
                    "-file", certificado.toString());
            keytool("-importcert", "-noprompt", "-alias", "standin", "-file", certificado.toString(), "-keystore", confianca.toString(), "-storetype", "PKCS12",
                    "-storepass", SENHA_CHAVES);
        }
        KeyStore chaves = KeyStore.getInstance("PKCS12");
        try (InputStream entrada = new FileInputStream(servidor.toFile())) {
            chaves.load(entrada, SENHA_CHAVES.toCharArray());
        }
        KeyManagerFactory gerente = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        gerente.init(chaves, SENHA_CHAVES.toCharArray());
        // Under Robolectric, Conscrypt is the first provider and SunJSSE's EC set-up fails there: serve with Conscrypt then.
        Provider conscrypt = Security.getProvider("Conscrypt");
        SSLContext contexto = conscrypt != null ? SSLContext.getInstance("TLS", conscrypt) : SSLContext.getInstance("TLS", "SunJSSE");
        contexto.init(gerente.getKeyManagers(), null, null);
        return contexto;
    }

    private static void keytool(String... argumentos) throws Exception {
        List<String> comando = new ArrayList<>();
        comando.add(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString());
        Collections.addAll(comando, argumentos);
        Process processo = new ProcessBuilder(comando).redirectErrorStream(true).start();
        String saida = new String(processo.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (processo.waitFor() != 0) {
            throw new IllegalStateException("keytool falhou: " + saida);
        }
    }

    private static void responder(HttpExchange troca, int status, String tipo, byte[] corpo) throws java.io.IOException {
        troca.getResponseHeaders().set("Content-Type", tipo);
        troca.sendResponseHeaders(status, corpo.length == 0 ? -1 : corpo.length);
        if (corpo.length > 0) {
            troca.getResponseBody().write(corpo);
        }
        troca.close();
    }

    /** Port 80: SOAP (*.asmx), product images, the update site. */
    private static void atenderHttp(HttpExchange troca) throws java.io.IOException {
        try {
            String caminho = troca.getRequestURI().getPath();
            if (caminho.toLowerCase().endsWith(".asmx") && troca.getRequestMethod().equals("POST")) {
                byte[] corpo = troca.getRequestBody().readAllBytes();
                String resposta;
                int status = 200;
                try {
                    resposta = Soap.atender(corpo);
                } catch (Exception e) {
                    resposta = Soap.falha("Requisição SOAP inválida: " + e.getMessage());
                }
                if (resposta.contains("<soap:Fault>")) {
                    status = 500;
                }
                responder(troca, status, "text/xml; charset=utf-8", Soap.utf8(resposta));
            } else if (caminho.startsWith("/docs/imagem/") && caminho.length() > "/docs/imagem/".length()) {
                responder(troca, 200, "image/png", png(caminho));
            } else if (caminho.equalsIgnoreCase("/NewVersion.aspx")) {
                responder(troca, 200, "application/vnd.android.package-archive", atualizacao(troca.getRequestURI().getQuery()));
            } else {
                responder(troca, 404, "text/html; charset=utf-8", Soap.utf8("<html><body>404 - Not Found</body></html>"));
            }
        } catch (RuntimeException e) {
            responder(troca, 500, "text/plain; charset=utf-8", Soap.utf8(e.toString()));
        }
    }

    /** Port 443: receitaws.com.br/v1/cnpj/{cnpj} and viacep.com.br/ws/{cep}/json/. */
    private static void atenderRest(HttpExchange troca) throws java.io.IOException {
        String caminho = troca.getRequestURI().getPath();
        String json;
        synchronized (Dados.db()) {
            if (caminho.startsWith("/v1/cnpj/")) {
                String cnpj = Dados.digitos(caminho.substring("/v1/cnpj/".length()));
                Map<String, String> empresa = Dados.um("$RECEITA", "CNPJ", cnpj);
                if (!Fiscal.cnpjConfere(cnpj)) {
                    json = Soap.json(Soap.mapa("status", "ERROR", "message", "CNPJ inválido"));
                } else if (empresa == null) {
                    // A CNPJ with valid check digits that has no $RECEITA row in the seed gets an
                    // error here. The ReceitaWS service would instead look it up in the Receita
                    // Federal register.
                    json = Soap.json(Soap.mapa("status", "ERROR", "message", "CNPJ rejeitado pela Receita Federal"));
                } else {
                    String cep = empresa.get("CEP");
                    // Every CNPJ gets the same opening date, situação ATIVA, tipo MATRIZ, porte,
                    // natureza jurídica and capital social here, unlike the ReceitaWS look-up,
                    // which reports each company's registered values. Only the name, fantasia,
                    // address, e-mail and phone come from the seed's $RECEITA row, and the CEP and
                    // CNPJ are masked from their digits.
                    json = Soap.json(Soap.mapa("abertura", "10/01/2005", "situacao", "ATIVA", "tipo", "MATRIZ", "nome", empresa.get("NOME"),
                            "fantasia", empresa.get("FANTASIA"), "porte", "DEMAIS", "natureza_juridica", "206-2 - Sociedade Empresária Limitada",
                            "logradouro", empresa.get("LOGRADOURO"), "numero", empresa.get("NUMERO"), "complemento", "", "municipio", empresa.get("MUNICIPIO"),
                            "bairro", empresa.get("BAIRRO"), "uf", empresa.get("UF"), "cep", cep.substring(0, 2) + "." + cep.substring(2, 5) + "-" + cep.substring(5),
                            "email", empresa.get("EMAIL"), "telefone", empresa.get("TELEFONE"), "data_situacao", "10/01/2005",
                            "cnpj", cnpj.replaceAll("(\\d{2})(\\d{3})(\\d{3})(\\d{4})(\\d{2})", "$1.$2.$3/$4-$5"), "ultima_atualizacao", Dados.data(-1),
                            "status", "OK", "efr", "", "motivo_situacao", "", "situacao_especial", "", "data_situacao_especial", "", "capital_social", "100000.00"));
                }
            } else if (caminho.matches("/ws/[^/]+/json/?")) {
                String cep = caminho.split("/")[2];
                if (!cep.matches("\\d{8}")) {
                    responder(troca, 400, "text/html; charset=utf-8", Soap.utf8("<html><body><h1>Http 400</h1><h3>Verifique a URL</h3></body></html>"));
                    return;
                }
                json = Soap.json(Soap.mapa("erro", true));
                for (Map<String, String> endereco : enderecos()) {
                    if (cep.equals(endereco.get("CEP"))) {
                        // Every matched CEP gets the same estado, regiao, ibge, gia, ddd and siafi
                        // values. ViaCEP returns the values of the CEP's own locality. Only the
                        // street, bairro, município and UF vary, and they come from the seed's
                        // Receita rows and client addresses.
                        json = Soap.json(Soap.mapa("cep", cep.substring(0, 5) + "-" + cep.substring(5), "logradouro", endereco.get("LOGRADOURO"),
                                "complemento", "", "unidade", "", "bairro", endereco.get("BAIRRO"), "localidade", endereco.get("MUNICIPIO"), "uf", endereco.get("UF"),
                                "estado", "São Paulo", "regiao", "Sudeste", "ibge", "3550308", "gia", "1004", "ddd", "11", "siafi", "7107"));
                    }
                }
            } else {
                responder(troca, 404, "text/html; charset=utf-8", Soap.utf8("<html><body>404 - Not Found</body></html>"));
                return;
            }
        }
        responder(troca, 200, "application/json; charset=utf-8", Soap.utf8(json));
    }

    /** Addresses the portal knows by CEP: the Receita data, clients and companies. */
    private static List<Map<String, String>> enderecos() {
        List<Map<String, String>> lista = new ArrayList<>(Dados.tabela("$RECEITA"));
        for (Map<String, String> cliente : Dados.tabela("CLIENTES")) {
            // The client's street is cut at its first comma, so "Rua X, 100" is served as
            // logradouro "Rua X". This field is built from the stored address, unlike ViaCEP,
            // whose logradouro comes from its own CEP register.
            lista.add(Dados.linha("CEP=" + cliente.get("CEP") + "|LOGRADOURO=" + cliente.get("ENDERECO").split(",")[0] + "|BAIRRO=" + cliente.get("BAIRRO")
                    + "|MUNICIPIO=" + cliente.get("MUNICIPIO") + "|UF=" + cliente.get("UF")));
        }
        return lista;
    }

    /** A small PNG, its colour taken from the requested path. */
    static byte[] png(String semente) throws java.io.IOException {
        int lado = 48;
        int cor = semente.hashCode();
        ByteArrayOutputStream linhas = new ByteArrayOutputStream();
        for (int y = 0; y < lado; y++) {
            linhas.write(0);
            for (int x = 0; x < lado; x++) {
                boolean borda = x < 3 || y < 3 || x >= lado - 3 || y >= lado - 3;
                linhas.write(borda ? 40 : (cor >> 16) & 0xff);
                linhas.write(borda ? 40 : (cor >> 8) & 0xff);
                linhas.write(borda ? 40 : (cor + x * 3) & 0xff);
            }
        }
        Deflater compactador = new Deflater();
        compactador.setInput(linhas.toByteArray());
        compactador.finish();
        byte[] buffer = new byte[65536];
        int tamanho = compactador.deflate(buffer);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        byte[] cabecalho = {0, 0, 0, (byte) lado, 0, 0, 0, (byte) lado, 8, 2, 0, 0, 0};
        bloco(png, "IHDR", cabecalho, cabecalho.length);
        bloco(png, "IDAT", buffer, tamanho);
        bloco(png, "IEND", new byte[0], 0);
        return png.toByteArray();
    }

    private static void bloco(ByteArrayOutputStream png, String tipo, byte[] dados, int tamanho) {
        png.write(tamanho >>> 24);
        png.write(tamanho >>> 16);
        png.write(tamanho >>> 8);
        png.write(tamanho);
        CRC32 crc = new CRC32();
        crc.update(tipo.getBytes(StandardCharsets.US_ASCII));
        crc.update(dados, 0, tamanho);
        png.write(tipo.getBytes(StandardCharsets.US_ASCII), 0, 4);
        png.write(dados, 0, tamanho);
        long valor = crc.getValue();
        png.write((int) (valor >>> 24));
        png.write((int) (valor >>> 16));
        png.write((int) (valor >>> 8));
        png.write((int) valor);
    }

    /** The package of a newer version (an archive over 1200 bytes), or a short text when the app is up to date. */
    private static byte[] atualizacao(String consulta) throws java.io.IOException {
        String versao = "";
        for (String par : (consulta == null ? "" : consulta).split("&")) {
            if (par.startsWith("versao=")) {
                versao = par.substring(7);
            }
        }
        String disponivel;
        synchronized (Dados.db()) {
            disponivel = Dados.tabela("$SISTEMA").get(0).get("VERSAO");
        }
        if (compararVersao(disponivel, versao) <= 0) {
            return Soap.utf8("Nenhuma versao nova para " + versao);
        }
        ByteArrayOutputStream apk = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(apk)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            // The archive holds only a plain-text XML manifest and 4096 random bytes seeded from
            // the version string, and it carries no signature. An Android package built for
            // install has a compiled binary manifest and is signed.
            zip.write(Soap.utf8("<manifest package=\"br.com.zallaza.sfvandroid\" android:versionName=\"" + disponivel + "\"/>"));
            zip.putNextEntry(new ZipEntry("classes.dex"));
            byte[] conteudo = new byte[4096];
            new Random(disponivel.hashCode()).nextBytes(conteudo);
            zip.write(conteudo);
        }
        return apk.toByteArray();
    }

    static int compararVersao(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int dx = i < x.length ? (int) Dados.dbl(x[i]) : 0;
            int dy = i < y.length ? (int) Dados.dbl(y[i]) : 0;
            if (dx != dy) {
                return Integer.compare(dx, dy);
            }
        }
        return 0;
    }
}
