package FMS2.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import servizi.ServiziNegozio;

/** What the tests share: the shop's services of stubs/ and the host's part of running the app. */
@RunWith(RobolectricTestRunner.class)
public abstract class Ambiente {

	@BeforeClass
	public static void servizi() throws Exception {
		// Runs once per class, so every test in it shares the same stub services.
		ServiziNegozio.avvia();
	}

	@Before
	public void filtriVuoti() {
		// The variabili fields are static and outlive a test, so each test resets them to start
		// with no filters.
		variabili.tipoVeicolo = variabili.categoriaMerceologica = variabili.marcaArticolo = variabili.modelloArticolo = "";
		variabili.marcaVeicolo = variabili.modelloVeicolo = variabili.IDArticolo = variabili.CodiceArticolo = "";
		variabili.DescrizioneArticolo = variabili.linkurl = "";
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static void senzaRete() {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is what Utils.isNetworkAvailable reads as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	static void scorri() {
		// Runs the main-looper tasks that fall due within 50 ms of the looper's clock.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/** Lets the main looper and the app's background work run until the condition holds. */
	static void attendi(BooleanSupplier condizione) throws InterruptedException {
		// Waits at most 200 rounds of 20 ms each, about 4 s, before the assert fails the test.
		for (int i = 0; i < 200 && !condizione.getAsBoolean(); i++) {
			Thread.sleep(20);
			scorri();
		}
		assertTrue(condizione.getAsBoolean());
	}

	static Intent prossima() {
		// Takes the oldest started intent not yet taken, or null when there is none.
		return shadowOf(app()).getNextStartedActivity();
	}

	/** Starts the activity that an intent names, as the system would. */
	static <T extends Activity> T apri(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> classe = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup runs the create, start and resume steps of a launch.
		return (T) Robolectric.buildActivity(classe, intent).setup().get();
	}
}
