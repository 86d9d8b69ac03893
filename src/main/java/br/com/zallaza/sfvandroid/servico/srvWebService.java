/*
 * Wraps each remote operation of the sales back end as a call that builds a ksoap2 SoapObject
 * named after the server method, fills it with text or integer properties, and passes it to one of
 * four private transport helpers. Those helpers wrap the request in a SOAP 1.1 envelope in .NET
 * style, post it over HTTP to an endpoint built from the request namespace, and return the
 * primitive reply or a fallback value. Public methods turn the reply into text or split it on
 * semicolons, and each one catches every exception, so callers get an empty string, an empty list
 * or null instead of an error. Nothing is shared between calls except the constant namespaces and
 * timeouts, so calls may happen in any order, but each one blocks on network I/O until the server
 * answers or the transport times out.
 */
package br.com.zallaza.sfvandroid.servico;

import android.content.Context;
import android.util.Base64;

import br.com.zallaza.sfvandroid.negocio.NegAcerto;
import br.com.zallaza.sfvandroid.negocio.NegCliente;
import br.com.zallaza.sfvandroid.negocio.NegDocumentoFiscal;
import br.com.zallaza.sfvandroid.negocio.NegParametroSistema;
import br.com.zallaza.sfvandroid.negocio.NegRota;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Holds no instance state. Most members are static, but the query methods from
 * getHistoricoFlexivel to getResumoVendasPeriodo are instance methods, so a caller must create an
 * object just to reach them.
 */
public class srvWebService {

    /**
     * Namespace for most operations. It ends with a slash, so getWebServiceResponse and
     * getWebServiceResponseOper can append the endpoint file name and the method name directly to
     * build the URL and the SOAPAction.
     */
    private static final String NAMESPACE = "http://geo.empresa.example/";
    /**
     * Namespace used only by doEnviarNFe through getWebServiceAlfaResponse. It ends with a slash
     * as well, so it is joined the same way as NAMESPACE.
     */
    private static final String NAMESPACE_ALFA = "http://ws.empresa.example/";
    /**
     * Namespace for the fiscal document operations. It has no trailing slash, so
     * getWebServiceDanfeResponse puts the slashes in itself when it builds the URL and the
     * SOAPAction.
     */
    private static final String NAMESPACE_NFE = "http://nfe.empresa.example";
    /**
     * Timeout passed to HttpTransportSE by getWebServiceResponse and getWebServiceAlfaResponse.
     * Most data-sending and bulk-query calls go through these helpers and wait this long.
     */
    private static final int TIMEOUT = 2000000;
    /**
     * Much shorter timeout used by getWebServiceResponseOper. Status checks, balance queries and
     * position updates use it, so a slow server makes them give up sooner and return their
     * defaults.
     */
    private static final int TIMEOUTOPER = 6000;
    /**
     * Timeout used only by getWebServiceDanfeResponse for the emit, cancel, query and certificate
     * requests, and the largest of the three.
     */
    private static final int TIMEOUT_NFE = 10000000;

    /**
     * Método para geração de pack de dados
     *
     * @param context
     * @return linhas da carga, ou null em caso de falha
     */
    public static String[] gerarCargaDeDados(Context context) {
        // res stays null unless a reply arrives and is split, so callers must null-check before
        // iterating. The device identifier comes from srvFuncoes and is sent with the app version
        // and the fixed system flag "A".
        String[] res = null;
        try {
            SoapObject request = new SoapObject(NAMESPACE, "GeraArquivoCargaFile");
            request.addProperty("IMEIMobile", srvFuncoes.retornarImeiDispositivo(context));
            request.addProperty("Versao", NegParametroSistema.Versao);
            request.addProperty("Sistema", "A");
            // getWebServiceResponse returns null after any transport failure or when the reply is
            // not a SoapPrimitive. Calling toString on that null throws NullPointerException,
            // which the empty catch below absorbs, so res keeps its default.
            SoapPrimitive result = (SoapPrimitive) getWebServiceResponse(request);
            // String.split drops trailing empty fields, so a reply of "x;y;;" gives a two-element
            // array. Empty fields in the middle are kept, which keeps positions stable for callers
            // that read fields by index.
            res = result.toString().split(";");
        } catch (Exception ex) {
        }
        return res;
    }

    /**
     * The result starts as an empty ArrayList, so a failure gives an empty list rather than null.
     * The company CNPJ is reached through the chain of account, client, route and company, so a
     * missing link anywhere in that chain ends the call with the empty list.
     */
    public static List<String> doGerarBoleto(NegAcerto negAcerto) {
        List<String> res = new ArrayList();
        try {
            SoapObject request = new SoapObject(NAMESPACE, "doGerarBoleto");
            request.addProperty("cnpjEmpresa", negAcerto.getNegCliente().getNegRota().getNegEmpresa().getCnpj());
            request.addProperty("idPedido", negAcerto.getIdPedido());
            SoapPrimitive result = (SoapPrimitive) getWebServiceResponse(request);
            // Arrays.asList gives a fixed-size list backed by the split array. Callers may replace
            // elements, but add or remove throws UnsupportedOperationException, unlike the empty
            // ArrayList returned on failure.
            res = Arrays.asList(result.toString().split(";"));
        } catch (Exception ex) {
        }
        return res;
    }


    /**
     * Builds the same request as doGerarBoleto but sends it through getWebServiceResponseOper with
     * the short TIMEOUTOPER limit. It returns the reply text unsplit, or null when anything fails.
     */
    public static String doEnviaBoleto(NegAcerto negAcerto) {
        String res = null;
        try {
            SoapObject request = new SoapObject(NAMESPACE, "doEnviaBoleto");
            request.addProperty("cnpjEmpresa", negAcerto.getNegCliente().getNegRota().getNegEmpresa().getCnpj());
            request.addProperty("idPedido", negAcerto.getIdPedido());
            SoapPrimitive result = (SoapPrimitive) getWebServiceResponseOper(request);
            res = result.toString();
        } catch (Exception ex) {
        }
        return res;
    }

    /**
     * Busca o histórico de pedidos do cliente na rota
     *
     * @return linhas do histórico, ou null em caso de falha
     */

    public static String[] getHistoricoPedidosCliente(NegRota negRota, NegCliente negCliente) {
        // Sends company, route, client and app version to the V2 server operation, whose name must
        // match the endpoint exactly. The reply is split like the one in gerarCargaDeDados, and
        // the result is null on failure.
        String[] res = null;
        try {
            SoapObject request = new SoapObject(NAMESPACE, "getHistoricoPedidosClienteV2");
            request.addProperty("cnpjEmpresa", negRota.getNegEmpresa().getCnpj());
            request.addProperty("codRota", negRota.getId());
            request.addProperty("codCliente", negCliente.getId());
            request.addProperty("versao", NegParametroSistema.Versao);
            SoapPrimitive result = (SoapPrimitive) getWebServiceResponse(request);
            res = result.toString().split(";");
        } catch (Exception ex) {
        }
        return res;
    }

    /**
     * Método para enviar uma foto de um cliente.
     */
    public static String enviarFotoCliente(String CnpjEmpresa, String CnpjCliente, String RefFoto, byte[] Foto) {
        // Starts as an empty string, so any failure, from building the request to reading the
        // reply, returns empty text rather than null.
        String resultado = "";
        try {
            SoapObject request = new SoapObject(NAMESPACE, "enviaFotoClienteByte");
            request.addProperty("cnpjEmpresa", CnpjEmpresa);
            request.addProperty("cnpjCliente", CnpjCliente);
            request.addProperty("refFoto", RefFoto);
            // The photo bytes travel as Base64 text inside the SOAP body. Flag 0 is
            // Base64.DEFAULT, which puts line breaks into long output, so the receiving side has
            // to accept wrapped Base64.
            request.addProperty("foto", Base64.encodeToString(Foto, 0));
            SoapPrimitive result = (SoapPrimitive) getWebServiceResponse(request);
            resultado = result.toString();
        } catch (Exception ex) {
        }
        return resultado;
    }

    /**
     * Método para enviar a resposta dos itens de pesquisa
     */
    public static String enviarPesquisa(String CnpjEmpresa, String CodigoRota, String CodCliente,
                                        String CgcCliente, String CodPesquisa, String CodItem,
                                        String CodConteudo, String CodMarca, String DataPesquisa, String ResultNum) {
        // Ten text arguments map one to one onto server properties. Their order in the request
        // follows the order of the addProperty calls below.
        String resultado = "";
        try {
            SoapObject request = new SoapObject(NAMESPACE, "inserirResultadoPesquisa");
            request.addProperty("cnpjEmpresa", CnpjEmpresa);
            request.addProperty("codRota", CodigoRota);
            // A client code of "0" is sent as empty text and any other value is sent unchanged. A
            // null CodCliente makes equals throw, so the method returns the empty default without
            // contacting the server.
            request.addProperty("codCliente", CodCliente.equals("0") ? "" : CodCliente);
            request.addProperty("cgcCliente", CgcCliente);
            request.addProperty("codPesquisa", CodPesquisa);
            request.addProperty("codItem", CodItem);
            request.addProperty("codConteudo", CodConteudo);
            request.addProperty("codMarca", CodMarca);
            request.addProperty("dataPesquisa", DataPesquisa);
            request.addProperty("resultNum", ResultNum);
            // resultChar is always sent as empty text, so only the numeric result in ResultNum
            // carries an answer.
            request.addProperty("resultChar", "");
            SoapPrimitive result = (SoapPrimitive) getWebServiceResponse(request);
            resultado = result.toString();
        } catch (Exception err) {
        }
        return resultado;
    }

    /**
     * Método para enviar um item de um acerto
     *
     * @param linha
     * @return resposta do servidor, vazia em caso de falha
     */
    public static String inserirAcerto(String linha) {
        // linha is a line built by the caller and sent as-is under linhaAcerto. This method
        // neither checks nor changes its layout, so any format change has to happen where the line
        // is built.
        String resultado = "";
        try {
            SoapObject request = new SoapObject(NAMESPACE, "inserirAcerto");
            request.addProperty("linhaAcerto", linha);
            SoapPrimitive result = (SoapPrimitive) getWebServiceResponse(request);
            resultado = result.toString();
        } catch (Exception ex) {
        }
        return resultado;
    }

    /*
     * Método para excluir um acerto
     */
    public static String excluirAcerto(String cnpjEmpresa, String codRota, String codCliente, String codigo, String data) {
        // The entry to delete is identified by company, route, client, code and date, all passed
        // as text. Returns the server text, or empty text on failure.
        String resultado = "";
        try {
            SoapObject request = new SoapObject(NAMESPACE, "excluirAcerto");
            request.addProperty("cnpjEmpresa", cnpjEmpresa);
            request.addProperty("codRota", codRota);
            request.addProperty("codCliente", codCliente);
            request.addProperty("codigo", codigo);
            request.addProperty("data", data);
            SoapPrimitive result = (SoapPrimitive) getWebServiceResponse(request);
            resultado = result.toString();
        } catch (Exception ex) {
        }
        return resultado;
    }

    /**
     * Registra o log de término de uso do sistema
     *
     * @param CnpjEmpresa
     * @param CodigoRota
     * @param log
     * @param DataHora
     */
    public static String setLotEncerrarSistema(String CnpjEmpresa, String CodigoRota, String log, String DataHora) {
        // Goes through getWebServiceResponseOper, so a slow server ends the call after TIMEOUTOPER
        // instead of TIMEOUT, and the caller gets empty text.
        String resultado = "";
        try {
            SoapObject request = new SoapObject(NAMESPACE, "setLotEncerrarSistema");
            // Property names here start with a capital letter, unlike many other requests in this
            // class. ksoap2 sends the names exactly as written, so they must match the server's
            // parameter names character for character.
            request.addProperty("CnpjEmpresa", CnpjEmpresa);
            request.addProperty("CodigoRota", CodigoRota);
            request.addProperty("log", log);
            request.addProperty("DataHora", DataHora);
            SoapPrimitive result = (SoapPrimitive) getWebServiceResponseOper(request);
            resultado = result.toString();
        } catch (Exception ex) {
        }
        return resultado;
    }

    /**
     * Sends one position event for a route with the short timeout. Company, route and coordinates
     * all come from negRota, and only the type, client and timestamp come from the arguments.
     */
    public static String inserirPosicao(NegRota negRota, String Tipo, String CodCliente, String DataHora) {
        String resultado = "";
        try {
            SoapObject request = new SoapObject(NAMESPACE, "inserirPosicao");
            request.addProperty("CnpjEmpresa", negRota.getNegEmpresa().getCnpj());
            request.addProperty("Tipo", Tipo);
            request.addProperty("CodigoRota", negRota.getId());
            // Driver and promoter codes are always sent as empty text, so the route code is the
            // only one identifying the reporter.
            request.addProperty("CodigoMotorista", "");
            request.addProperty("CodigoPromotor", "");
            request.addProperty("CodCliente", CodCliente);
            request.addProperty("DataHora", DataHora);
            // Coordinates are read from the route object at call time rather than passed in, and
            // turned into text by joining them with an empty string.
            request.addProperty("Latitude", "" + negRota.getLatitude());
            request.addProperty("Longitude", "" + negRota.getLongitude());
            SoapPrimitive result = (SoapPrimitive) getWebServiceResponseOper(request);
            resultado = result.toString();
        } catch (Exception err) {
            err.getMessage();
        }
        return resultado;
    }

    /**
     * Sends company, route and timestamp with the short timeout. Returns the server text, or empty
     * text when the call or the reply fails.
     */
    public static String doVerificarNC(NegRota negRota, String DataHora) {
        String resultado = "";
        try {
            SoapObject request = new SoapObject(NAMESPACE, "verificarNC");
            request.addProperty("CnpjEmpresa", negRota.getNegEmpresa().getCnpj());
            request.addProperty("CodigoRota", negRota.getId());
            request.addProperty("DataHora", DataHora);
            SoapPrimitive result = (SoapPrimitive) getWebServiceResponseOper(request);
            resultado = result.toString();
        } catch (Exception err) {
            err.getMessage();
        }
        return resultado;
    }

    /**
     * Short-timeout call that records one profile answer for a client. It returns the server text
     * or empty text and leaves ctx untouched.
     */
    public static String inserirPerfilCliente(Context ctx, String cnpjEmpresa, String codRota, String codCliente, String codPerfil, String resposta) {
        String resultado = "";
        try {
            SoapObject request = new SoapObject(NAMESPACE, "inserirPerfilCliente");
            request.addProperty("cnpjEmpresa", cnpjEmpresa);
            request.addProperty("codRota", codRota);
            request.addProperty("codCliente", codCliente);
            request.addProperty("codPerfil", codPerfil);
            request.addProperty("resposta", resposta);
            SoapPrimitive result = (SoapPrimitive) getWebServiceResponseOper(request);
            resultado = result.toString();
        } catch (Exception ex) {
        }
        return resultado;
    }

    /**
     * Counterpart of inserirPerfilCliente. It identifies the answer by company, route, client and
     * profile code, sends no answer text, and returns the server text or empty text.
     */
    public static String excluirPerfilCliente(String cnpjEmpresa, String codRota, String codCliente, String codPerfil) {
        String resultado = "";
        try {
            SoapObject request = new SoapObject(NAMESPACE, "excluirPerfilCliente");
            request.addProperty("cnpjEmpresa", cnpjEmpresa);
            request.addProperty("codRota", codRota);
            request.addProperty("codCliente", codCliente);
            request.addProperty("codPerfil", codPerfil);
            SoapPrimitive result = (SoapPrimitive) getWebServiceResponseOper(request);
            resultado = result.toString();
        } catch (Exception ex) {
        }
        return resultado;
    }

    /**
     * Every flag, coordinate and distance arrives as text already formatted by the caller. It is
     * sent unchanged through the long-timeout helper.
     */
    public static String inserirNaoConformidade(String CnpjEmpresa, String CodigoRota, String CodCliente, String DataHora, String CodigoNCFM, String ForaRaio,
                                                String ForaDia, String ForaSequencia, String latitudeAtual, String longitudeAtual, String distancia) {
        String resultado = "";
        try {
            // The server operation name is plural while the Java method name is singular, so look
            // for this string when tracing the call on the server side.
            SoapObject request = new SoapObject(NAMESPACE, "inserirNaoConformidades");
            request.addProperty("CnpjEmpresa", CnpjEmpresa);
            request.addProperty("CodigoRota", CodigoRota);
            request.addProperty("CodigoCliente", CodCliente);
            request.addProperty("DataHora", DataHora);
            request.addProperty("CodigoNCFM", CodigoNCFM);
            request.addProperty("ForaRaio", ForaRaio);
            request.addProperty("ForaDia", ForaDia);
            request.addProperty("ForaSequencia", ForaSequencia);
            request.addProperty("latitudeAtual", latitudeAtual);
            request.addProperty("longitudeAtual", longitudeAtual);
            request.addProperty("distancia", distancia);
            SoapPrimitive result = (SoapPrimitive) getWebServiceResponse(request);
            resultado = result.toString();
        } catch (Exception ex) {
        }
        return resultado;
    }

    public static String inserirAtendimento(String CnpjEmpresa, String Data, String CodCliente, String CodMotivoNCmp, String CodRota,
                                            String CodAtendimento, String HoraIni, String HoraFim, String Latitude, String Longitude,
                                            String ValorTotal, String QtdeTotal, String PesoTotal, String AtdNoCliente, String ForaDiaVisita) {
        String resultado = "";
        // request is declared before the first try so the second block can keep adding properties
        // to the same object and send it.
        SoapObject request;
        try {
            request = new SoapObject(NAMESPACE, "inserirAtendimento");
            request.addProperty("CnpjEmpresa", CnpjEmpresa);
            request.addProperty("Data", Data);
            request.addProperty("CodCliente", CodCliente);
            request.addProperty("CodMotivoNCmp", CodMotivoNCmp);
            request.addProperty("CodRota", CodRota);
            request.addProperty("CodAtendimento", CodAtendimento);
            request.addProperty("HoraIni", HoraIni);
            request.addProperty("HoraFim", HoraFim);
            request.addProperty("Latitude", Latitude);
            request.addProperty("Longitude", Longitude);
            request.addProperty("ValorTotal", ValorTotal);
            request.addProperty("QtdeTotal", QtdeTotal);
            request.addProperty("PesoTotal", PesoTotal);
        } catch (Exception ex) {
            return resultado;
        }
        try {
            // The second block adds the last two fields and sends. A failure here also leaves the
            // empty default, so callers cannot tell which stage failed.
            request.addProperty("AtdNoCliente", AtdNoCliente);
            request.addProperty("ForaDiaVisita", ForaDiaVisita);

            SoapPrimitive result = (SoapPrimitive) getWebServiceResponse(request);
            resultado = result.toString();
        } catch (Exception ex) {
        }
        return resultado;
    }

    /**
     * Sends one caller-built line under LinhaItem through the long-timeout helper. Returns the
     * server text, or empty text on failure.
     */
    public static String inserirPedidos(String Linha) {
        String resultado = "";
        try {
            SoapObject request = new SoapObject(NAMESPACE, "inserirPedidos");
            request.addProperty("LinhaItem", Linha);
            SoapPrimitive result = (SoapPrimitive) getWebServiceResponse(request);
            resultado = result.toString();
        } catch (Exception ex) {
        }
        return resultado;
    }

    /**
     * Identifies the visit by company, client, date and visit code. Route is not part of this
     * request.
     */
    public static String excluirAtendimento(String CnpjEmpresa, String CodCliente, String DataHora, String CodigoAtendimento) {
        String resultado = "";
        try {
            SoapObject request = new SoapObject(NAMESPACE, "excluirAtendimento");
            request.addProperty("CnpjEmpresa", CnpjEmpresa);
            request.addProperty("CodCliente", CodCliente);
            // The DataHora argument goes out under the name Data, so renaming the Java parameter
            // does not change what the server receives.
            request.addProperty("Data", DataHora);
            request.addProperty("CodAtendimento", CodigoAtendimento);
            SoapPrimitive result = (SoapPrimitive) getWebServiceResponse(request);
            resultado = result.toString();
        } catch (Exception ex) {
        }
        return resultado;
    }

    /**
     * Seventeen text fields are sent in two stages, following the same split-try pattern as
     * inserirAtendimento. A failure at either stage returns empty text.
     */
    public static String alterarContato(String CnpjEmpresa, String Rota, String Cliente, String Contato, String Telefone, String PontoReferencia, String EmailContato,
                                        String EmailNfe, String Fone2, String ramoAtv, String insc_est, String existeAlt, String tipoContato, String nomeFantasia,
                                        String cep, String telContato, String nascimentoContato) {
        String resultado = "";
        SoapObject request;
        try {
            // The server operation name starts with a capital A while the Java method name does
            // not. Keep the string as written so it matches the endpoint.
            request = new SoapObject(NAMESPACE, "AlterarContato");
            request.addProperty("CnpjEmpresa", CnpjEmpresa);
            request.addProperty("Rota", Rota);
            request.addProperty("Cliente", Cliente);
            request.addProperty("Contato", Contato);
            request.addProperty("Telefone", Telefone);
            // PontoReferencia goes out as PontoRef and, further down, Fone2 goes out as Telefone2.
            // The wire names are set by these literals, not by the parameter names.
            request.addProperty("PontoRef", PontoReferencia);
            request.addProperty("emailContato", EmailContato);
            request.addProperty("emailNfe", EmailNfe);
            request.addProperty("Telefone2", Fone2);
            request.addProperty("RamoAtividade", ramoAtv);
            request.addProperty("insc_est", insc_est);
            request.addProperty("existeAlt", existeAlt);
            request.addProperty("tipoContato", tipoContato);
        } catch (Exception ex) {
            return resultado;
        }
        try {
            request.addProperty("nomeFantasia", nomeFantasia);
            request.addProperty("cep", cep);
            request.addProperty("telContato", telContato);
            request.addProperty("nascimentoContato", nascimentoContato);

            SoapPrimitive result = (SoapPrimitive) getWebServiceResponse(request);
            resultado = result.toString();
        } catch (Exception ex) {
        }
        return resultado;
    }

    /**
     * Every value is trimmed before sending, so spaces around codes or coordinates do not reach
     * the server. A null argument, CNPJ or route id throws on trim, and the method returns empty
     * text.
     */
    public static String inserirCoordenadasCliente(NegRota negRota, String idCliente, String latitude, String longitude) {
        String resultado = "";
        try {
            SoapObject request = new SoapObject(NAMESPACE, "inserirCoordenadasCliente");
            request.addProperty("CnpjEmpresa", negRota.getNegEmpresa().getCnpj().trim());
            request.addProperty("CodigoCliente", idCliente.trim());
            request.addProperty("Latitude", latitude.trim());
            request.addProperty("Longitude", longitude.trim());
            request.addProperty("Rota", negRota.getId().trim());
            SoapPrimitive result = (SoapPrimitive) getWebServiceResponse(request);
            resultado = result.toString();
        } catch (Exception ex) {
        }
        return resultado;
    }

    /*
     * Método para enviar a justificativa de não visita
     */
    public static String setJustifNaoVisita(String cnpjEmpresa, String codRota, String codCliente, String data, String justificativa) {
        // Sends a non-visit justification keyed by company, route, client and date through the
        // long-timeout helper. Returns the server text, or empty text on failure.
        String resultado = "";
        try {
            SoapObject request = new SoapObject(NAMESPACE, "setJustifNaoVisita");
            request.addProperty("cnpjEmpresa", cnpjEmpresa);
            request.addProperty("codRota", codRota);
            request.addProperty("codCliente", codCliente);
            request.addProperty("data", data);
            request.addProperty("justificativa", justificativa);
            SoapPrimitive result = (SoapPrimitive) getWebServiceResponse(request);
            resultado = result.toString();
        } catch (Exception ex) {
        }
        return resultado;
    }

    /*
     * Método para consultar o status do pedido
     */
    public static String consultarStatusPedido(String CnpjEmpresa, String Data, String idCliente, int idAtendimento) {
        // idAtendimento is added as an int, so ksoap2 serializes it as an integer value rather
        // than a string. The call uses the short timeout.
        String resultado = "";
        try {
            SoapObject request = new SoapObject(NAMESPACE, "ConsultarStatusPedido");
            request.addProperty("CnpjEmpresa", CnpjEmpresa);
            request.addProperty("Data", Data);
            request.addProperty("CodCliente", idCliente);
            request.addProperty("CodAtendimento", idAtendimento);
            SoapPrimitive result = (SoapPrimitive) getWebServiceResponseOper(request);
            resultado = result.toString();
        } catch (Exception ex) {
        }
        return resultado;
    }

    /*
     * Método para consultar o status do produto
     */
    public static String consultarStatusProduto(NegRota negRota, String DataHoraCarga) {
        // The caller's DataHoraCarga goes out as DataCarga and the route id as Rota, alongside the
        // company CNPJ taken from the route.
        String resultado = "";
        try {
            SoapObject request = new SoapObject(NAMESPACE, "StatusProduto");
            request.addProperty("CnpjEmpresa", negRota.getNegEmpresa().getCnpj());
            request.addProperty("DataCarga", DataHoraCarga);
            request.addProperty("Rota", negRota.getId());
            SoapPrimitive result = (SoapPrimitive) getWebServiceResponse(request);
            resultado = result.toString();
        } catch (Exception ex) {
        }
        return resultado;
    }

    /**
     * Same inputs as consultarStatusProduto but with lowercase property names. Each request uses
     * the names its own server operation expects.
     */
    public static String VerificaAtualizaTabPreco(NegRota negRota, String DataHoraCarga) {
        String resultado = "";
        try {
            SoapObject request = new SoapObject(NAMESPACE, "VerificaAtualizaTabPreco");
            request.addProperty("cnpjEmpresa", negRota.getNegEmpresa().getCnpj());
            request.addProperty("codRota", negRota.getId());
            request.addProperty("dataCarga", DataHoraCarga);
            SoapPrimitive result = (SoapPrimitive) getWebServiceResponse(request);
            resultado = result.toString();
        } catch (Exception ex) {
        }
        return resultado;
    }

    /*
     * Método para consultar mensagens
     */
    public static String consultarMensagens(NegRota negRota, String dataHoraCarga) {
        // The request carries only the company CNPJ and the route id. Returns the server text, or
        // empty text on failure.
        String resultado = "";
        try {
            SoapObject request = new SoapObject(NAMESPACE, "ConsultaMensagens");
            request.addProperty("CnpjEmpresa", negRota.getNegEmpresa().getCnpj());
            request.addProperty("Rota", negRota.getId());
            SoapPrimitive result = (SoapPrimitive) getWebServiceResponse(request);
            resultado = result.toString();
        } catch (Exception ex) {
        }
        return resultado;
    }

    /*
     * Método para consultar o estoque dos produtos
     */
    public static String consultarMensagemEstoque(String CnpjEmpresa, String DataHoraCarga, int idRota) {
        // The route is added as an int while CNPJ and load date go as text. The method returns the
        // reply text or empty text.
        String resultado = "";
        try {
            SoapObject request = new SoapObject(NAMESPACE, "EstoqueProduto");
            request.addProperty("CnpjEmpresa", CnpjEmpresa);
            request.addProperty("DataCarga", DataHoraCarga);
            request.addProperty("Rota", idRota);
            SoapPrimitive result = (SoapPrimitive) getWebServiceResponse(request);
            resultado = result.toString();
        } catch (Exception ex) {
        }
        return resultado;
    }

    /*
     * Método para consultar o status de envio do pedido
     */
    public static String consultarStatusEnvioPedido(String CnpjEmpresa, String idRota, String DataPesquisa) {
        // Queries order sending status by company, route and search date. Returns the server text,
        // or empty text on failure.
        String resultado = "";
        try {
            SoapObject request = new SoapObject(NAMESPACE, "statusEnvioPedido");
            request.addProperty("CnpjEmpresa", CnpjEmpresa);
            request.addProperty("Rota", idRota);
            request.addProperty("DataPesquisa", DataPesquisa);
            SoapPrimitive result = (SoapPrimitive) getWebServiceResponse(request);
            resultado = result.toString();
        } catch (Exception ex) {
        }
        return resultado;
    }

    /*
     * Método para consultar se os pedidos foram gerados
     */
    public static String verificarPedidos(String CnpjEmpresa, String idRota, String Atendimento) {
        // Atendimento is sent under the plural name Atendimentos and passed through unchanged, so
        // any list format inside it is set by the caller.
        String resultado = "";
        try {
            SoapObject request = new SoapObject(NAMESPACE, "verificarPedidos");
            request.addProperty("CnpjEmpresa", CnpjEmpresa);
            request.addProperty("Rota", idRota);
            request.addProperty("Atendimentos", Atendimento);
            SoapPrimitive result = (SoapPrimitive) getWebServiceResponse(request);
            resultado = result.toString();
        } catch (Exception ex) {
        }
        return resultado;
    }

    /**
     * Envia um novo cliente para o servidor
     *
     * @return resposta do servidor, vazia em caso de falha
     */

    public static String inserirNovoCliente(NegRota negRota, String razaoSocial, String Fantasia, String cnpj,
                                            String cpf, String inscricaoEstadual, String tipoPessoa, String contribuinte, String fone1, String fone2,
                                            String emailComercial, String emailNFE, String pontoReferencia, String ramoAtividade, String condVencimento,
                                            String frequencia, String referenciaCom1, String referenciaCom2, String referenciaBan1,
                                            String referenciaBan2, String diaVisita, String formaPgto, String endereco, String complemento,
                                            String cidade, String uf, String cep, String geopolitico, String latitude, String longitude, String contato,
                                            String sequencia, String periodo, String bairro, String numero, String telefoneContato,
                                            String tipoContato, String qualificacao, String operacao, String matriz, String cobraDescarga,
                                            String valorDescarga, String descDescarga, String dataNascimento, String idReserva,
                                            String ruaPrincipal, String ruaDireita, String ruaEsquerda, String cnae, String nomeComprador, String telefoneComprador,
                                            String nascimentoComprador, String dataCadastro, String regimeEspecial) {
        String resultado = "";
        // request is declared outside both try blocks so the second block can go on filling and
        // sending it. The two stages match the pattern in inserirAtendimento.
        SoapObject request;
        try {
            request = new SoapObject(NAMESPACE, "inserirNovoCliente");
            request.addProperty("cnpjEmpresa", negRota.getNegEmpresa().getCnpj());
            request.addProperty("rota", negRota.getId());
            request.addProperty("razaoSocial", razaoSocial);
            request.addProperty("Fantasia", Fantasia);
            // cnpj and cpf go through doRemoverMascarasSeCampoVazio, so a field holding only mask
            // characters goes out empty while a filled one keeps its mask. A null here throws
            // inside the first block, and the method returns empty text with no network call.
            request.addProperty("cnpj", doRemoverMascarasSeCampoVazio(cnpj));
            request.addProperty("cpf", doRemoverMascarasSeCampoVazio(cpf));
            request.addProperty("inscricaoEstadual", inscricaoEstadual);
            request.addProperty("tipoPessoa", tipoPessoa);
            request.addProperty("contribuinte", contribuinte);
            request.addProperty("fone1", doRemoverMascarasSeCampoVazio(fone1));
            request.addProperty("fone2", doRemoverMascarasSeCampoVazio(fone2));
            request.addProperty("emailComercial", emailComercial);
            request.addProperty("emailNFE", emailNFE);
            request.addProperty("pontoReferencia", pontoReferencia);
            request.addProperty("ramoAtividade", ramoAtividade);
            request.addProperty("CondVencimento", condVencimento);
            request.addProperty("frequencia", frequencia);
            request.addProperty("referenciaCom1", referenciaCom1);
            request.addProperty("referenciaCom2", referenciaCom2);
        } catch (Exception ex) {
            return resultado;
        }
        try {
            request.addProperty("referenciaBan1", referenciaBan1);
            request.addProperty("referenciaBan2", referenciaBan2);
            request.addProperty("diaVisita", diaVisita);
            request.addProperty("formaPgto", formaPgto);
            request.addProperty("endereco", endereco);
            request.addProperty("complemento", complemento);
            request.addProperty("cidade", cidade);
            request.addProperty("uf", uf);
            // cep gets the same mask check as the document and phone fields. A null here throws in
            // the second block, so the request is never sent and empty text is returned.
            request.addProperty("cep", doRemoverMascarasSeCampoVazio(cep));
            request.addProperty("geopolitico", geopolitico);
            request.addProperty("latitude", latitude);
            request.addProperty("longitude", longitude);
            request.addProperty("contato", contato);
            request.addProperty("sequencia", sequencia);
            request.addProperty("periodo", periodo);
            request.addProperty("bairro", bairro);
            request.addProperty("numero", numero);
            request.addProperty("telefoneContato", telefoneContato);
            // tipoContato is sent under the name categoria, so the server sees it as a category
            // rather than a contact type.
            request.addProperty("categoria", tipoContato);
            request.addProperty("qualificacao", qualificacao);
            request.addProperty("dataNascimento", dataNascimento);
            request.addProperty("operacao", operacao);
            request.addProperty("matriz", matriz);
            request.addProperty("cobraDescarga", cobraDescarga);
            request.addProperty("valorDescarga", valorDescarga);
            request.addProperty("descDescarga", descDescarga);
            request.addProperty("idReserva", idReserva);
            request.addProperty("ruaPrincipal", ruaPrincipal);
            request.addProperty("ruaDireita", ruaDireita);
            request.addProperty("ruaEsquerda", ruaEsquerda);
            request.addProperty("cnae", cnae);
            request.addProperty("nomeComprador", nomeComprador);
            request.addProperty("telefoneComprador", telefoneComprador);
            request.addProperty("nascimentoComprador", nascimentoComprador);
            request.addProperty("dataCadastro", dataCadastro);
            request.addProperty("regimeEspecial", regimeEspecial);

            // Only after all fields, from both blocks, are present is the request sent through the
            // long-timeout helper.
            SoapPrimitive result = (SoapPrimitive) getWebServiceResponse(request);
            resultado = result.toString();
        } catch (Exception ex) {
        }
        return resultado;
    }

    /**
     * Returns the raw Object from getWebServiceDanfeResponse without casting. Callers must check
     * whether it is a SoapPrimitive reply or a String error message, and handle null.
     */
    public static Object getConsultaNfe(Context context, NegDocumentoFiscal negPedidoDanfe, String UFEmpresa, int modoEmissao) {
        Object retornoSefaz = null;
        try {
            SoapObject request = new SoapObject(NAMESPACE_NFE, "ConsultaLote");
            String idPedido;
            // A positive idPedidoPvda is used as the order id. Zero or a negative value falls back
            // to the geo visit id, so an id of 0 sends getIdAtendimentoGeo instead.
            if (negPedidoDanfe.getIdPedidoPvda() > 0) {
                idPedido = "" + negPedidoDanfe.getIdPedidoPvda();
            } else {
                idPedido = "" + negPedidoDanfe.getNegPedidoDanfeGeo().getIdAtendimentoGeo();
            }

            String emitirNfce;
            // NFCE is "S" only when the document type equals TIPO_NFCE and "N" for every other
            // type.
            if (negPedidoDanfe.getTipoDocumentoFiscal() == NegDocumentoFiscal.TIPO_NFCE) {
                emitirNfce = "S";
            } else {
                emitirNfce = "N";
            }

            request.addProperty("emp_id", negPedidoDanfe.getNegPedidoDanfeGeo().getIdEmpresaPvda());
            // The environment mode goes out as an int under tpAmb. The cancel and emit requests
            // send the same value under tpAmp, and each name must match its own server operation.
            request.addProperty("tpAmb", modoEmissao);
            request.addProperty("pedf_id", idPedido);
            request.addProperty("rota", negPedidoDanfe.getNegPedidoDanfeGeo().getIdRotaGeo());
            request.addProperty("UF", UFEmpresa);
            // SV is derived from the UF argument by srvFuncoes.getNfeSV, so UF and SV always match
            // in this request.
            request.addProperty("SV", srvFuncoes.getNfeSV(UFEmpresa));
            request.addProperty("NFCE", emitirNfce);
            // On a transport failure this holds the exception message rather than a reply. It is
            // null only if the message itself was null or building the request failed.
            retornoSefaz = getWebServiceDanfeResponse(request);
        } catch (Exception ex) {
        }

        return retornoSefaz;
    }

    public static Object getCancelaNfe(Context context, NegDocumentoFiscal negPedidoDanfe, int modoEmissao, String justificativa) {
        Object retornoSefaz = null;
        try {
            SoapObject request = new SoapObject(NAMESPACE_NFE, "CancelarNfe");

            String emitirNfce;
            if (negPedidoDanfe.getTipoDocumentoFiscal() == NegDocumentoFiscal.TIPO_NFCE) {
                emitirNfce = "S";
            } else {
                emitirNfce = "N";
            }

            // Company id and UF come from the document's client, route and company chain, while
            // the query and emit requests take the company id from the geo record.
            request.addProperty("emp_id", negPedidoDanfe.getNegCliente().getNegRota().getNegEmpresa().getId());
            // chave is the DANFE id and protAut its authorization protocol number. A document
            // without a protocol throws here, and the method returns null without a network call.
            request.addProperty("chave", negPedidoDanfe.getDanfe().getId());
            request.addProperty("protAut", negPedidoDanfe.getDanfe().getProtocolo().getProtocoloInformacao().getNumeroProtocolo());
            request.addProperty("UF", negPedidoDanfe.getNegCliente().getNegRota().getNegEmpresa().getUf());
            request.addProperty("SV", srvFuncoes.getNfeSV(negPedidoDanfe.getNegCliente().getNegRota().getNegEmpresa().getUf()));
            request.addProperty("tpAmp", modoEmissao);
            request.addProperty("justificativa", justificativa);
            request.addProperty("NFCE", emitirNfce);
            retornoSefaz = getWebServiceDanfeResponse(request);
        } catch (Exception ex) {
        }

        return retornoSefaz;
    }

    public static Object getEmiteNfe(Context context, NegDocumentoFiscal negPedidoDanfe, int modoEmissao) {
        // emitirNfce is set before the try and switched to "S" only for TIPO_NFCE documents,
        // matching the flag in the other fiscal requests.
        String emitirNfce = "N";
        Object retornoSefaz = null;
        try {
            String ufEmpresa = negPedidoDanfe.getNegCliente().getNegRota().getNegEmpresa().getUf();
            SoapObject request = new SoapObject(NAMESPACE_NFE, "EmitirNfe");

            String reemissao = "N";
            if (negPedidoDanfe.getTipoDocumentoFiscal() == NegDocumentoFiscal.TIPO_NFCE) {
                emitirNfce = "S";
            }

            String idPedido;
            // Three cases pick the id. Without reissue and with status not 16, the geo visit id is
            // sent with reemissao "N". With status 16, the geo id is also sent with "N", even when
            // reissue is set. Only reissue with a status other than 16 sends idPedidoPvda and sets
            // reemissao to "S".
            if (negPedidoDanfe.isReemiteNfe() == false && negPedidoDanfe.getStatus() != 16) {
                idPedido = negPedidoDanfe.getNegPedidoDanfeGeo().getIdAtendimentoGeo();
            } else {
                if (negPedidoDanfe.getStatus() == 16) {
                    idPedido = negPedidoDanfe.getNegPedidoDanfeGeo().getIdAtendimentoGeo();
                } else {
                    idPedido = "" + negPedidoDanfe.getIdPedidoPvda();
                    reemissao = "S";
                }
            }
            // Company and route ids come from the geo record, while UF and SV come from the
            // client's company, read before the request was built.
            request.addProperty("emp_id", negPedidoDanfe.getNegPedidoDanfeGeo().getIdEmpresaPvda());
            request.addProperty("rota", negPedidoDanfe.getNegPedidoDanfeGeo().getIdRotaGeo());
            request.addProperty("pedf_id", idPedido);
            request.addProperty("UF", ufEmpresa);
            request.addProperty("SV", srvFuncoes.getNfeSV(ufEmpresa));
            request.addProperty("tpAmp", modoEmissao);
            request.addProperty("reemissao", reemissao);
            // This property is named Nfce, while the query and cancel requests use NFCE. ksoap2
            // keeps the case as written.
            request.addProperty("Nfce", emitirNfce);
            retornoSefaz = getWebServiceDanfeResponse(request);
        } catch (Exception ex) {
        }

        return retornoSefaz;
    }

    /**
     * Looks up order data on the fiscal endpoint by company, route, client, date, operation and
     * visit code, all taken from the document's order.
     */
    public static Object getDadosDoPedidoNoSaibGeo(NegDocumentoFiscal negPedidoDanfe) {
        Object response = null;
        try {
            SoapObject request = new SoapObject(NAMESPACE_NFE, "BuscaPedidos2");
            request.addProperty("emp_id", negPedidoDanfe.getNegPedido().getIdEmpresa());
            request.addProperty("rota_id", negPedidoDanfe.getNegPedido().getIdRota());
            request.addProperty("cli_id", negPedidoDanfe.getNegPedido().getIdCliente());
            request.addProperty("datapedido", negPedidoDanfe.getNegPedido().getDataCadastro());
            request.addProperty("operacao", negPedidoDanfe.getNegPedido().getIdOperacao());
            request.addProperty("atd_cod_atendimento", negPedidoDanfe.getNegPedido().getId());

            // The cast to SoapPrimitive turns a String error message from
            // getWebServiceDanfeResponse into a ClassCastException. The catch below takes it, so
            // this method returns null on failure instead of the message.
            response = (SoapPrimitive) getWebServiceDanfeResponse(request);

        } catch (Exception e) {
        }
        return response;
    }

    public static Object getInformacaoCertificado(String idEmpresa) {
        Object response = null;
        try {
            SoapObject request = new SoapObject(NAMESPACE_NFE, "InformacoesCertificado");
            // The id is parsed by srvFuncoes.converterStringToInt and turned back into text
            // through Integer, so it goes out as the decimal form of that int rather than the raw
            // input.
            request.addProperty("emp_id", Integer.valueOf(srvFuncoes.converterStringToInt(idEmpresa)).toString());
            // Cast like getDadosDoPedidoNoSaibGeo, so a transport error message becomes null here
            // instead of reaching the caller.
            response = (SoapPrimitive) getWebServiceDanfeResponse(request);
        } catch (Exception e) {
        }
        return response;
    }

    /**
     * Resolves the fixed host name and asks InetAddress.isReachable with a 10000 ms limit. Unknown
     * host, I/O error or any other exception all leave the result false.
     */
    private static boolean doVerificaHost() {
        String host = "geo.empresa.example";
        boolean retorno = false;
        try {
            retorno = InetAddress.getByName(host).isReachable(10000);
        } catch (UnknownHostException e) {
        } catch (IOException e) {
        } catch (Exception e) {
        }
        return retorno;
    }

    /**
     * Envia uma request através do ksoap2 e retorna a resposta
     *
     * @return Retorna a response SoapPrimitive caso haja sucesso no envio
     */
    private static Object getWebServiceResponseOper(SoapObject request) {
        // Stays null unless a SoapPrimitive reply is read, so every caller gets null for transport
        // errors, SOAP faults and replies of any other type alike.
        Object objetoRetorno = null;
        try {
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // dotNet makes ksoap2 serialize parameters the way ASP.NET services expect. Without it
            // the .asmx endpoint may not bind the properties to its parameters.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            // The URL is the namespace plus the endpoint file name. This relies on the namespace
            // ending with a slash, so the namespace doubles as the service's base address.
            String url = request.getNamespace() + "interfacesalfa.asmx";
            HttpTransportSE transp = new HttpTransportSE(url, TIMEOUTOPER);
            // The SOAPAction is the namespace joined to the operation name with no separator,
            // which relies on the trailing slash in NAMESPACE to form a well-formed action.
            transp.call(request.getNamespace() + request.getName(), envelope);

            // A SoapObject or other non-primitive reply makes this cast throw. The catch then
            // leaves objetoRetorno null.
            objetoRetorno = (SoapPrimitive) envelope.getResponse();
        } catch (Exception ex) {
            ex.getMessage();

        }
        return objetoRetorno;
    }

    /**
     * Envia uma request através do ksoap2 e retorna a resposta
     *
     * @return Retorna a response SoapPrimitive caso haja sucesso no envio
     */
    private static Object getWebServiceResponse(SoapObject request) {
        // Identical to getWebServiceResponseOper except for the timeout. Choosing between the two
        // only changes how long a call may block before returning null.
        Object objetoRetorno = null;
        try {
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            String url = request.getNamespace() + "interfacesalfa.asmx";
            // TIMEOUT instead of TIMEOUTOPER is the only difference from
            // getWebServiceResponseOper, so bulk uploads and loads may wait far longer.
            HttpTransportSE transp = new HttpTransportSE(url, TIMEOUT);
            transp.call(request.getNamespace() + request.getName(), envelope);

            objetoRetorno = (SoapPrimitive) envelope.getResponse();
        } catch (Exception ex) {
            ex.getMessage();

        }
        return objetoRetorno;
    }

    /**
     * Returns a SoapPrimitive on success and the exception's message String on any failure, so the
     * result type tells success from failure. It is null only when the message is null.
     */
    private static Object getWebServiceDanfeResponse(SoapObject request) {
        Object objetoRetorno;
        try {
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            // NAMESPACE_NFE has no trailing slash, so a slash is part of the endpoint path
            // literal.
            String url = request.getNamespace() + "/ws/wsnfe.asmx";
            HttpTransportSE transp = new HttpTransportSE(url, TIMEOUT_NFE);
            // A slash is inserted between namespace and operation name for the SOAPAction, for the
            // same reason as the URL.
            transp.call(request.getNamespace() + "/" + request.getName(), envelope);
            objetoRetorno = (SoapPrimitive) envelope.getResponse();
        } catch (Exception e) {
            // Unlike the other helpers, the failure text is returned to the caller instead of
            // null. Callers that cast the result to SoapPrimitive turn it into an exception.
            objetoRetorno = e.getMessage();
        }

        return objetoRetorno;
    }

    // Retorna vazio se o campo só contiver máscara; caso contrário, o valor original
    private static String doRemoverMascarasSeCampoVazio(String campoOriginal) {
        // Strips dots, dashes, parentheses and slashes and then trims, only to test whether
        // anything else is left. A null campoOriginal throws here.
        String campoTratado = campoOriginal
                .replace(".", "")
                .replace("-", "")
                .replace("(", "")
                .replace(")", "")
                .replace("/", "")
                .trim();
        // Worked case: "123.456-78" strips to "12345678", so the original masked "123.456-78" is
        // returned. "(  )" strips and trims to length 0, so empty text is returned. The stripped
        // form is never returned when it is non-empty.
        if (campoTratado.length() > 0) {
            campoTratado = campoOriginal;
        }
        return campoTratado;
    }

    /**
     * Short-timeout call that sends a stock change for one product and client. Returns the server
     * text, or empty text on failure.
     */
    public static String doGerenciaEstoque(String cnpjEmpresa, String codRota, String codCliente, String codProduto, String estDevotucao, String quantidadeDigitada) {
        String resultado = "";
        try {
            SoapObject request = new SoapObject(NAMESPACE, "doGerenciaEstoque");
            request.addProperty("cnpjEmpresa", cnpjEmpresa);
            request.addProperty("codRota", codRota);
            request.addProperty("codCliente", codCliente);
            request.addProperty("codProduto", codProduto);
            // estDevotucao is sent under its own spelling, and quantidadeDigitada goes out as
            // estRequisicao. Both wire names are fixed by these literals.
            request.addProperty("estDevotucao", estDevotucao);
            request.addProperty("estRequisicao", quantidadeDigitada);
            SoapPrimitive result = (SoapPrimitive) getWebServiceResponseOper(request);
            resultado = result.toString();
        } catch (Exception ex) {
        }
        return resultado;
    }

    /**
     * Método para buscar o saldo de desconto
     *
     * @return o valor do saldo
     */
    public static String getSaldoDesconto(String cnpjEmpresa, String codRota) {
        // Queries the discount balance for a company and route with the short timeout. Returns the
        // server text unparsed, or empty text on failure.
        String resultado = "";
        try {
            SoapObject request = new SoapObject(NAMESPACE, "getSaldoDesconto");
            request.addProperty("cnpjEmpresa", cnpjEmpresa);
            request.addProperty("codRota", codRota);
            SoapPrimitive result = (SoapPrimitive) getWebServiceResponseOper(request);
            resultado = result.toString();
        } catch (Exception ex) {
        }
        return resultado;
    }

    /**
     * Método para buscar o saldo de desconto de um canal
     *
     * @return o valor do saldo
     */
    public static String getSaldoDescontoCanal(String cnpjEmpresa, String codRota, String codCanal) {
        // Same as getSaldoDesconto with an extra channel code. It uses the short timeout and
        // returns the text unparsed.
        String resultado = "";
        try {
            SoapObject request = new SoapObject(NAMESPACE, "getSaldoDescontoCanal");
            request.addProperty("cnpjEmpresa", cnpjEmpresa);
            request.addProperty("codRota", codRota);
            request.addProperty("codCanal", codCanal);
            SoapPrimitive result = (SoapPrimitive) getWebServiceResponseOper(request);
            resultado = result.toString();
        } catch (Exception ex) {
        }
        return resultado;
    }

    /**
     * Método para buscar a data atual
     *
     * @return data atual
     */
    public static String getInfoDataAtual() {
        // The request has no properties. It uses the short timeout and returns the server's date
        // text, or empty text if the call fails.
        String resultado = "";
        try {
            SoapObject request = new SoapObject(NAMESPACE, "getInfoDataAtual");
            SoapPrimitive result = (SoapPrimitive) getWebServiceResponseOper(request);
            resultado = result.toString();
        } catch (Exception ex) {
        }
        return resultado;
    }

    /**
     * Método para alterar o saldo de desconto/bonificação
     */

    public static String setSaldoDesconto(String cnpjEmpresa, String codRota, String codCliente, String dataSelecionada,
                                          String tipoOperacao, String valorOperacao, String pedido) {
        // Sends a balance change keyed by company, route, client, date and order through the
        // long-timeout helper.
        String resultado = "";
        try {
            SoapObject request = new SoapObject(NAMESPACE, "setSaldoDesconto");
            request.addProperty("cnpjEmpresa", cnpjEmpresa);
            request.addProperty("codRota", codRota);
            request.addProperty("codCliente", codCliente);
            request.addProperty("dataSelecionada", dataSelecionada);
            request.addProperty("tipoOperacao", tipoOperacao);
            // valorOperacao is parsed to a number and reformatted by srvFuncoes before sending, so
            // the server gets that helper's format rather than the caller's raw text. A parse
            // failure ends in the catch with empty text.
            request.addProperty("valorOperacao", srvFuncoes.formatarDecimal2(srvFuncoes.converterStringToDouble(valorOperacao).doubleValue()));
            request.addProperty("pedido", pedido);
            SoapPrimitive result = (SoapPrimitive) getWebServiceResponse(request);
            resultado = result.toString();
        } catch (Exception ex) {
        }
        return resultado;
    }

    public static String setSaldoFlexivelCliente(String cnpjEmpresa, String codRota, String codCliente, String dataOcorrencia,
                                                 String operacao, String valorOperacao) {
        // Records a flexible-balance entry for one client using the same value reformatting as
        // setSaldoDesconto.
        String resultado = "";
        try {
            SoapObject request = new SoapObject(NAMESPACE, "inserirFlexivelCliente");
            request.addProperty("cnpjEmpresa", cnpjEmpresa);
            request.addProperty("codRota", codRota);
            // The client property here is codcliente, all lowercase, unlike codCliente in the
            // other requests. The server operation defines which spelling it binds.
            request.addProperty("codcliente", codCliente);
            request.addProperty("dataOcorrencia", dataOcorrencia);
            request.addProperty("operacao", operacao);
            request.addProperty("valor", srvFuncoes.formatarDecimal2(srvFuncoes.converterStringToDouble(valorOperacao).doubleValue()));

            SoapPrimitive result = (SoapPrimitive) getWebServiceResponse(request);

            resultado = result.toString();
        } catch (Exception ex) {
        }
        return resultado;
    }

    /**
     * Sends a visit keyed by company, route, client and date through the long-timeout helper.
     * Returns the server text, or empty text on failure.
     */
    public static String setVisitaPresencial(String cnpjEmpresa, String codRota, String codCliente, String dataSelecionada) {
        String resultado = "";
        try {
            SoapObject request = new SoapObject(NAMESPACE, "setVisitaPresencial");
            request.addProperty("cnpjEmpresa", cnpjEmpresa);
            request.addProperty("codRota", codRota);
            request.addProperty("codCliente", codCliente);
            request.addProperty("dataSelecionada", dataSelecionada);
            SoapPrimitive result = (SoapPrimitive) getWebServiceResponse(request);
            resultado = result.toString();
        } catch (Exception ex) {
        }
        return resultado;
    }

    public static String setComentarioFinanceiro(String cnpjEmpresa, String codRota, String codCliente, String codDocumento,
                                                 String comentario, String tipo, String data, String valor) {
        // Unlike setSaldoDesconto, valor is sent exactly as given, with no parsing or
        // reformatting.
        String resultado = "";
        try {
            SoapObject request = new SoapObject(NAMESPACE, "setComentarioFinanceiro");
            request.addProperty("cnpjEmpresa", cnpjEmpresa);
            request.addProperty("codRota", codRota);
            request.addProperty("codCliente", codCliente);
            request.addProperty("codDocumento", codDocumento);
            request.addProperty("comentario", comentario);
            request.addProperty("tipo", tipo);
            request.addProperty("data", data);
            request.addProperty("valor", valor);
            SoapPrimitive result = (SoapPrimitive) getWebServiceResponse(request);
            resultado = result.toString();
        } catch (Exception ex) {
        }
        return resultado;
    }

    /**
     * Método para consultar o status do cliente
     */
    public static String getStatusCliente(String cnpjEmpresa, String codCliente) {
        // Short-timeout query by company and client. Returns the server text, or empty text on
        // failure.
        String resultado = "";
        try {
            SoapObject request = new SoapObject(NAMESPACE, "getStatusCliente");
            request.addProperty("cnpjEmpresa", cnpjEmpresa);
            request.addProperty("codCliente", codCliente);
            SoapPrimitive result = (SoapPrimitive) getWebServiceResponseOper(request);
            resultado = result.toString();
        } catch (Exception ex) {
        }
        return resultado;
    }

    /**
     * Método para envio de pedido de NFE
     *
     * @param cnpjEmpresa  - código de identificação da empresa
     * @param codigoPedido - código do pedido do sfv
     */
    public static String doEnviarNFe(String cnpjEmpresa, String codigoPedido) {
        // The only method that uses NAMESPACE_ALFA, so its request goes to the endpoint under that
        // namespace through getWebServiceAlfaResponse.
        String resultado = "";
        try {
            SoapObject request = new SoapObject(NAMESPACE_ALFA, "doEnviarNFe");
            request.addProperty("cnpjEmpresa", cnpjEmpresa);
            request.addProperty("codPedido", codigoPedido);
            SoapPrimitive result = (SoapPrimitive) getWebServiceAlfaResponse(request);
            resultado = result.toString();
        } catch (Exception ex) {
        }
        return resultado;
    }

    /**
     * Envia uma request através do ksoap2 e retorna a resposta
     *
     * @return Retorna a response SoapPrimitive caso haja sucesso no envio
     */
    private static Object getWebServiceAlfaResponse(SoapObject request) {
        // Same envelope, URL rule, SOAPAction rule and TIMEOUT as getWebServiceResponse. Only the
        // namespace carried by the request changes where it is sent.
        Object objetoRetorno = null;
        try {
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            String url = request.getNamespace() + "interfacesalfa.asmx";
            HttpTransportSE transp = new HttpTransportSE(url, TIMEOUT);
            transp.call(request.getNamespace() + request.getName(), envelope);

            objetoRetorno = (SoapPrimitive) envelope.getResponse();
        } catch (Exception ex) {
            ex.getMessage();

        }
        return objetoRetorno;
    }

    /**
     * Envia uma solicitação para inserir um aumento no limite de crédito do cliente.
     *
     * @return resposta do servidor, vazia em caso de falha
     */
    public static String inserirAumentoCredito(String cnpjEmpresa, String codigoRota, String codCliente, int codigoPedido, String codigoOperacao, String valor) {
        // Sends a credit-limit increase for one client and order with the long timeout. Returns
        // the server text, or empty text on failure.
        String resultado = "";
        try {
            SoapObject request = new SoapObject(NAMESPACE, "inserirAumentoCredito");
            request.addProperty("CnpjEmpresa", cnpjEmpresa);
            request.addProperty("CodigoRota", codigoRota);
            request.addProperty("CodigoCliente", codCliente);
            request.addProperty("valor", valor);
            // The int order code is turned into text by concatenation, while consultarStatusPedido
            // sends its int code as an integer value.
            request.addProperty("codigoPedido", "" + codigoPedido);
            request.addProperty("codigoOperacao", codigoOperacao);
            SoapPrimitive result = (SoapPrimitive) getWebServiceResponse(request);
            resultado = result.toString();
        } catch (Exception ex) {
        }
        return resultado;
    }

    /**
     * Verifica os aumentos de crédito da rota.
     *
     * @param negRota rota com a empresa associada
     * @return Retorna o resultado da verificação
     */
    public static String doVerificarAumentoCredito(NegRota negRota) {
        // Calls the V2 server operation with only company CNPJ and route. Returns the reply text
        // unsplit, or empty text on failure.
        String resultado = "";
        try {
            SoapObject request = new SoapObject(NAMESPACE, "doVerificarAumentoCreditoV2");
            request.addProperty("CnpjEmpresa", negRota.getNegEmpresa().getCnpj());
            request.addProperty("CodigoRota", negRota.getId());
            SoapPrimitive result = (SoapPrimitive) getWebServiceResponse(request);
            resultado = result.toString();
        } catch (Exception ex) {
        }
        return resultado;
    }

    /**
     * Insere a lista de posições.
     *
     * @param idEmpresa    - Cnpj da empresa
     * @param idRota       - Código da rota
     */
    public static String setInserirPosicao(String idEmpresa, String idRota, String listaPosicoes) {
        // listaPosicoes is sent as one text value built by the caller. Its internal layout is not
        // checked here.
        String resultado = "";
        try {
            SoapObject request = new SoapObject(NAMESPACE, "inserirListaPosicao");
            request.addProperty("CnpjEmpresa", idEmpresa);
            request.addProperty("codRota", idRota);
            request.addProperty("listaPosicoes", listaPosicoes);
            SoapPrimitive result = (SoapPrimitive) getWebServiceResponse(request);
            resultado = result.toString();
        } catch (Exception ex) {
        }
        return resultado;
    }

    /**
     * Split like gerarCargaDeDados but with the short timeout, so a slow server returns null
     * sooner.
     */
    public static String[] getClientesAtdDirect(NegRota negRota) {
        String[] res = null;
        try {
            SoapObject request = new SoapObject(NAMESPACE, "getClientesAtdDirect");
            request.addProperty("cnpjEmpresa", negRota.getNegEmpresa().getCnpj());
            request.addProperty("codRota", negRota.getId());
            request.addProperty("versao", NegParametroSistema.Versao);
            SoapPrimitive result = (SoapPrimitive) getWebServiceResponseOper(request);
            res = result.toString().split(";");
        } catch (Exception ex) {
        }
        return res;
    }

    /**
     * Calls the non-V2 history operation with only company and client, unlike
     * getHistoricoPedidosCliente, which also sends route and version. It uses the short timeout
     * and returns null on failure.
     */
    public static String[] getHistoricoPedidosDirect(NegCliente negCliente) {
        String[] res = null;
        try {
            SoapObject request = new SoapObject(NAMESPACE, "getHistoricoPedidos");
            request.addProperty("cnpjEmpresa", negCliente.getNegRota().getNegEmpresa().getCnpj());
            request.addProperty("codCliente", negCliente.getId());
            SoapPrimitive result = (SoapPrimitive) getWebServiceResponseOper(request);
            res = result.toString().split(";");
        } catch (Exception ex) {
        }
        return res;
    }

    /**
     * The reply is read but not returned. The caller gets no result either way, and any failure is
     * absorbed by the catch.
     */
    public static void setLimiteCreditoUtilizado(String codigo) {
        try {
            SoapObject request = new SoapObject(NAMESPACE, "setLimiteCreditoUtilizado");
            request.addProperty("codigoLimite", codigo);
            SoapPrimitive result = (SoapPrimitive) getWebServiceResponseOper(request);
            result.toString();
        } catch (Exception ex) {
        }
    }

    /**
     * Instance method with no use of instance state. Returns the flexible-balance history text for
     * the route, or empty text on failure.
     */
    public String getHistoricoFlexivel(NegRota negRota) {
        String resultado = "";
        try {
            SoapObject request = new SoapObject(NAMESPACE, "getHistoricoFlexivel");
            request.addProperty("cnpjEmpresa", negRota.getNegEmpresa().getCnpj());
            request.addProperty("codRota", negRota.getId());
            SoapPrimitive result = (SoapPrimitive) getWebServiceResponse(request);
            resultado = result.toString();
        } catch (Exception ex) {
        }
        return resultado;
    }

    /**
     * The parameters come as route then company, the reverse of most methods here, so check the
     * argument order at call sites.
     */
    public String getClientesNovos(String codRota, String cnpjEmpresa) {
        String resultado = "";
        try {
            SoapObject request = new SoapObject(NAMESPACE, "getClientesNovos");
            request.addProperty("cnpjEmpresa", cnpjEmpresa);
            request.addProperty("codRota", codRota);
            SoapPrimitive result = (SoapPrimitive) getWebServiceResponse(request);
            resultado = result.toString();
        } catch (Exception ex) {
        }
        return resultado;
    }

    /**
     * Same as getHistoricoFlexivel with a channel code added, using the long-timeout helper.
     */
    public String getHistoricoFlexivelCanal(NegRota negRota, String codCanal) {
        String resultado = "";
        try {
            SoapObject request = new SoapObject(NAMESPACE, "getHistoricoFlexivelCanal");
            request.addProperty("cnpjEmpresa", negRota.getNegEmpresa().getCnpj());
            request.addProperty("codRota", negRota.getId());
            request.addProperty("codCanal", codCanal);
            SoapPrimitive result = (SoapPrimitive) getWebServiceResponse(request);
            resultado = result.toString();
        } catch (Exception ex) {
        }
        return resultado;
    }

    /**
     * Método para buscar o resumo das metas de vendas
     *
     * @return as metas de vendas, vazio em caso de falha
     */
    public String getResumoMetas(NegRota negRota, String dataSelecionada, String marcaSelecionada,
                                 String agrup) {
        // Sends date, brand and grouping type as text with the short timeout. Returns the reply
        // text, or empty text on failure.
        String resultado = "";
        try {
            SoapObject request = new SoapObject(NAMESPACE, "getResumoMetas");
            request.addProperty("cnpjEmpresa", negRota.getNegEmpresa().getCnpj());
            request.addProperty("codRota", negRota.getId());
            request.addProperty("dataSelecionada", dataSelecionada);
            request.addProperty("marcaSelecionada", marcaSelecionada);
            request.addProperty("tipoAgrupamento", agrup);
            SoapPrimitive result = (SoapPrimitive) getWebServiceResponseOper(request);
            resultado = result.toString();
        } catch (Exception ex) {
        }
        return resultado;
    }

    /**
     * Método para buscar o resumo vendas por periodo
     *
     * @return as vendas do período, vazio em caso de falha
     */
    public String getResumoVendasPeriodo(NegRota negRota, String dataInicial,
                                         String dataFinal, String faturado) {
        // Sends the date range and the faturado flag through the long-timeout helper. Returns the
        // reply text, or empty text on failure.
        String resultado = "";
        try {
            SoapObject request = new SoapObject(NAMESPACE, "getResumoVendasPeriodo");
            request.addProperty("cnpjEmpresa", negRota.getNegEmpresa().getCnpj());
            request.addProperty("codRota", negRota.getId());
            request.addProperty("dataInicial", dataInicial);
            request.addProperty("dataFinal", dataFinal);
            request.addProperty("faturado", faturado);

            SoapPrimitive result = (SoapPrimitive) getWebServiceResponse(request);
            resultado = result.toString();
        } catch (Exception ex) {
        }
        return resultado;
    }

    /**
     * Método para buscar o estoque da empresa
     */
    public static String getEstoque(String cnpjEmpresa) {
        // Queries stock by company CNPJ alone, with no route, through the long-timeout helper.
        String resultado = "";
        try {
            SoapObject request = new SoapObject(NAMESPACE, "getEstoque");
            request.addProperty("cnpjEmpresa", cnpjEmpresa);
            SoapPrimitive result = (SoapPrimitive) getWebServiceResponse(request);
            resultado = result.toString();
        } catch (Exception ex) {
        }
        return resultado;
    }

    /**
     * Short-timeout query by company and route. Returns the reply text, or empty text on failure.
     */
    public static String getInfoAdicional(NegRota negRota) {
        String resultado = "";
        try {
            SoapObject request = new SoapObject(NAMESPACE, "getInfoAdicional");
            request.addProperty("cnpjEmpresa", negRota.getNegEmpresa().getCnpj());
            request.addProperty("codRota", negRota.getId());
            SoapPrimitive result = (SoapPrimitive) getWebServiceResponseOper(request);
            resultado = result.toString();
        } catch (Exception ex) {
        }
        return resultado;
    }
}
