/*
 * AsyncTask that records a coordinate ping: doInBackground builds a PingCoordenada from five
 * string parameters, stamps it with the current date and time, and stores it through PerAtender.
 * The SOAP helper sends a request to the namespace's interfacesalfa.asmx endpoint and returns the
 * primitive response, or null if anything fails.
 */
package br.com.zallaza.sfvandroid.servico;

import android.content.Context;
import android.os.AsyncTask;

import br.com.zallaza.sfvandroid.classe.PingCoordenada;
import br.com.zallaza.sfvandroid.persistencia.PerAtender;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class WebServicePing extends AsyncTask<String, String, Boolean> {

	private Context context;
	private static final int TIMEOUT = 2000000;
	private static final String NAMESPACE = "http://geo.example/";

	public WebServicePing(Context context) {
        this.context = context;
    }
	
	private static Object getWebServiceResponse(SoapObject request) {
		Object objetoRetorno = null;
		try {
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
	
			String url = request.getNamespace() + "interfacesalfa.asmx";
			HttpTransportSE transp = new HttpTransportSE(url, TIMEOUT);
			// The SOAPAction header is the namespace followed by the method name, as .NET services
			// expect with dotNet set.
			transp.call(request.getNamespace() + request.getName(), envelope);
	
			objetoRetorno = (SoapPrimitive) envelope.getResponse();
        } catch (Exception e) {
        	e.getMessage();
		}
	return objetoRetorno;
	}
	
	@Override
	protected Boolean doInBackground(String... params) {
		//params[ 0 : IDEMPRESA, 1 : CNPJEMPRESA, 2 : IDROTA, 3 : LATITUDE, 4 : LONGITUDE ]
		try {
            final PingCoordenada pi = new PingCoordenada();
            
            pi.setCnpjEmpresa(params[1]);
            pi.setIdEmpresa(params[0]);
            pi.setIdRota(params[2]);
            // The timestamp is taken when the background work runs, not when execute was called.
            pi.setDataHora(srvFuncoes.retornarDataHoraAtual());
            // A non-numeric latitude or longitude throws NumberFormatException, which is caught,
            // so no ping is stored.
            pi.setLatitude(Double.parseDouble(params[3]));
            pi.setLongitude(Double.parseDouble(params[4]));

            // grava o ping no banco local
            PerAtender perAtender = new PerAtender(context);
            perAtender.doInserirPing(pi);
		} catch (Exception e) {
			e.getMessage();
		}
		return null;
	}
}
