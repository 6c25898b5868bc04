/*
 * Tests the push path and the home-screen widget. push builds the broadcast the app receives. The
 * first test follows a message to its notification and its tap through gotoaction to intro. widget
 * creates a widget, runs the update service that the creation queued, and waits for its text. The
 * last test covers a push that is not a message, a catalogue with no current campaign, and a
 * registration that fails offline.
 */
package FMS2.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import servizi.ServiziNegozio;

public class PushWidgetTest extends Ambiente {

	static NotificationManager notifiche() {
		return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * message_type decides the outcome: "gcm" must give a notification and "deleted_messages"
	 * none. The body extra is the text the notification shows.
	 */
	static Intent push(String tipo) {
		return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message_type", tipo)
				.putExtra("gcm.notification.body", "Nuove promozioni in negozio!");
	}

	static TextView widget() throws InterruptedException {
		final AppWidgetManager awm = AppWidgetManager.getInstance(app());
		// Creating the widget queues a start of UpdateWidgetService. Building the service from
		// that intent and calling startCommand runs the update the system would run.
		final int id = shadowOf(awm).createWidget(fms2widget.class, R.layout.fms2widget);
		Robolectric.buildService(UpdateWidgetService.class, shadowOf(app()).getNextStartedService()).create().startCommand(0, 1);
		// The text is filled in from background work, so the test polls until the text view is not
		// empty.
		attendi(() -> ((TextView) shadowOf(awm).getViewFor(id).findViewById(R.id.widget_textview)).length() > 0);
		return (TextView) shadowOf(awm).getViewFor(id).findViewById(R.id.widget_textview);
	}

	@Test
	public void unMessaggioPushDiventaUnaNotificaCheApreLaHome() throws Exception {
		app().sendBroadcast(push("gcm"));
		scorri();
		Notification notifica = shadowOf(notifiche()).getAllNotifications().get(0);
		assertEquals("FMS2 informa...|Nuove promozioni in negozio!", shadowOf(notifica).getContentTitle() + "|" + shadowOf(notifica).getContentText());
		assertEquals(R.drawable.icon, notifica.icon);

		// getSavedIntent takes the intent out of the notification's PendingIntent. Opening it
		// checks that gotoaction finishes itself and starts intro.
		Intent tocco = shadowOf(notifica.contentIntent).getSavedIntent();
		gotoaction vai = apri(tocco);
		assertTrue(vai.isFinishing());
		assertEquals(intro.class.getName(), prossima().getComponent().getClassName());
	}

	@Test
	public void ilWidgetMostraCampagnaEClienteEUnToccoLoAggiorna() throws Exception {
		app().getSharedPreferences("PreferenzeFMS2", 0).edit().putString("usr", "giulia").putString("psw", "oro&3").commit();
		TextView testo = widget();
		// Expected lines: the campaign header and name, then the name, ID, type and card of the
		// customer whose credentials were stored above.
		assertEquals("Campagna in corso: \nBolloni Inverno\nVerdi Giulia\nID cliente: 503\nTipo utente: GOLD\nCard: C-0003", testo.getText().toString());
		// A tap on the text must queue another start of the update service.
		testo.performClick();
		scorri();
		assertNotNull(shadowOf(app()).getNextStartedService());
	}

	@Test
	public void altriMessaggiNessunaCampagnaERegistrazioneFallita() throws Exception {
		app().sendBroadcast(push("deleted_messages"));
		scorri();
		assertEquals(0, shadowOf(notifiche()).getAllNotifications().size());

		JSONArray campagne = ServiziNegozio.catalogo.getJSONArray("campagne");
		// Keeping only the first campaign leaves none running. The finally block restores the full
		// array because catalogo is static and read by every later test.
		ServiziNegozio.catalogo.put("campagne", new JSONArray().put(campagne.get(0)));
		try {
			// With no campaign, the customer lines also come out blank: a single space for the
			// name and an empty ID.
			assertTrue(widget().getText().toString().startsWith("Campagna in corso: \nAttualmente nessuna.\n \nID cliente: \n"));
		} finally {
			ServiziNegozio.catalogo.put("campagne", campagne);
		}

		// Offline, the registration that splash starts must fail with this toast. attendi polls
		// because the failure comes from background work.
		senzaRete();
		Robolectric.buildActivity(splash.class).setup();
		attendi(() -> "Errore: registrazione su GCM non riuscita!".equals(ShadowToast.getTextOfLatestToast()));
	}
}
