/*
 * Posts a status-bar notification with the default notification sound and a vibration pattern each
 * time a broadcast arrives. Tapping the notification opens ShowMensage, which receives the
 * constructor's route through a static setter called just before the PendingIntent is built.
 */
package br.com.zallaza.sfvandroid.view;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import br.com.zallaza.sfvandroid.negocio.NegRota;

public class BroadCastReceiveMensage extends BroadcastReceiver 
{
	private NegRota negRota = null;


	
	public BroadCastReceiveMensage(NegRota negRota){
		this.negRota = negRota;
	}
	

	
	@Override
	public void onReceive(Context ctx, Intent intent) 
	{
		NotificationManager notificatioM =(NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		
		@SuppressWarnings("deprecation")
		Notification notification = new Notification 
		(  
				 	R.drawable.icon,
					"Mensagem",
					System.currentTimeMillis()
		);

		// Android reads this as alternating off/on times in milliseconds: wait 150, vibrate 300,
		// pause 150, vibrate 450, repeated three times.
		notification.vibrate = new long[] {150, 300, 150,450, 150, 300, 150,450,150, 300, 150,450};
		Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		notification.sound=alarmSound;

		ShowMensage.setNegRota(negRota, ctx);
		notification.contentIntent = PendingIntent.getActivity
		(
				ctx,
				0,
				new Intent(ctx.getApplicationContext(), ShowMensage.class),
				PendingIntent.FLAG_IMMUTABLE
		);
		
		// A fixed id means a new message replaces the previous notification instead of adding
		// another.
		notificatioM.notify(R.string.app_name, notification);	
	
	}
		
}
