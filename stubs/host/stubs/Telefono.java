// Stand-in (stubs/) for the phone that hosts the app: Robolectric runs the app as a device would.
// main() starts the stub server, points the app at it and runs Telefono.Sesion under JUnit (the only
// supported way to run Robolectric): the launcher intent opens ActivityInicio, each activity that the
// app starts is started in turn, then the steps given in -Dpantallas (comma separated) are done one
// by one: a drawer entry by its name, "fila N" (tap row N of the list), "pulsar ID" (tap the view with
// that id), "atras" (back key) or "girar" (rotate). Each screen's title and texts are printed and a
// PNG of it is saved under target/pantallas.
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velmevia.android.xdfc.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

public class Telefono {
	private static ServidorStub servidor;
	/** La actividad en primer plano y su controlador; debajo, las que siguen abiertas. */
	public static Activity actual;
	private static ActivityController<? extends Activity> controlador;
	private static final List<ActivityController<? extends Activity>> pila = new ArrayList<ActivityController<? extends Activity>>();
	/** Intents que ninguna actividad de la app atiende (por ejemplo ACTION_VIEW de una url). */
	public static final List<Intent> externos = new ArrayList<Intent>();
	private static int capturas = 0;

	public static void main(String[] args) {
		servidor();
		Result resultado = new JUnitCore().run(Request.method(Sesion.class, "usar"));
		for (Failure f : resultado.getFailures()) {
			System.out.println(f.getTrace());
		}
		System.exit(resultado.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp")
	public static class Sesion {
		@Test
		public void usar() throws Exception {
			arrancar(null);
			mostrar("Inicio");
			for (String paso : System.getProperty("pantallas", "").split(",")) {
				if (paso.trim().isEmpty()) continue;
				hacer(paso.trim());
				mostrar(paso.trim());
			}
		}
	}

	/** El servidor de stubs, uno por JVM, con la app apuntando a el. */
	public static synchronized ServidorStub servidor() {
		if (servidor == null) {
			try {
				servidor = new ServidorStub(Integer.getInteger("puerto", 0), Paths.get("stubs/datos"));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			servidor.apuntarApp();
		}
		return servidor;
	}

	/** Enciende el telefono (ANDROID_ID) y abre la app desde el lanzador, con extras de notificacion si se dan. */
	public static Activity arrancar(Bundle extras) {
		servidor();
		pila.clear();
		externos.clear();
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		Intent lanzador = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		if (extras != null) lanzador.putExtras(extras);
		iniciar(lanzador);
		return seguir(8000);
	}

	/** Hace un paso de usuario y sigue a la actividad que se abra. */
	public static Activity hacer(String paso) {
		if (paso.equals("atras")) {
			actual.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			actual.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		} else if (paso.equals("girar")) {
			boolean vertical = actual.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
			RuntimeEnvironment.setQualifiers(vertical ? "+land" : "+port");
			controlador.configurationChange(new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration()));
		} else if (paso.startsWith("fila ")) {
			esperar(1500);
			AbsListView lista = buscar(actual.findViewById(android.R.id.content), AbsListView.class);
			int n = Integer.parseInt(paso.substring(5)) - 1;
			int pos = n + (lista instanceof android.widget.ListView ? ((android.widget.ListView) lista).getHeaderViewsCount() : 0);
			lista.performItemClick(lista.getChildAt(pos), pos, lista.getItemIdAtPosition(pos));
		} else if (paso.startsWith("pulsar ")) {
			actual.findViewById(actual.getResources().getIdentifier(paso.substring(7), "id", actual.getPackageName())).performClick();
		} else {
			ExpandableListView menu = (ExpandableListView) actual.findViewById(R.id.list_view_drawer);
			int grupo = 0;
			while (!paso.equals(((Map<?, ?>) menu.getExpandableListAdapter().getGroup(grupo)).get("menuName"))) grupo++;
			menu.performItemClick(null, grupo + menu.getHeaderViewsCount(), grupo);
		}
		return seguir(2000);
	}

	/** Deja correr la app y abre cada actividad que ella inicia, hasta que pasa un rato sin ninguna. */
	public static Activity seguir(long calma) {
		long quieto = 0;
		for (int i = 0; i < 600 && quieto < calma; i++) {
			esperar(100);
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			quieto += 100;
			if (intent != null) {
				iniciar(intent);
				quieto = 0;
			}
			// La que se cierra deja ver la que tiene debajo
			while (actual.isFinishing() && pila.size() > 1) {
				pila.remove(pila.size() - 1).pause().stop().destroy();
				controlador = pila.get(pila.size() - 1);
				actual = controlador.get();
			}
		}
		return actual;
	}

	private static void iniciar(Intent intent) {
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		if (info == null || !info.activityInfo.packageName.equals(RuntimeEnvironment.getApplication().getPackageName())) {
			externos.add(intent);
			System.out.println("   [el telefono abriria " + intent.getAction() + " " + intent.getData() + "]");
			return;
		}
		try {
			Class<? extends Activity> clase = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
			intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
			controlador = Robolectric.buildActivity(clase, intent).setup();
			actual = controlador.get();
			pila.add(controlador);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** Corre el hilo principal (y su reloj) mientras trabajan los hilos de fondo. */
	public static void esperar(long ms) {
		for (long t = 0; t < ms; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	public static String titulo() {
		CharSequence t = actual instanceof AppCompatActivity ? ((AppCompatActivity) actual).getSupportActionBar().getTitle() : actual.getTitle();
		return String.valueOf(t);
	}

	/** Los textos visibles de la pantalla. */
	public static List<String> textos() {
		List<String> textos = new ArrayList<String>();
		recoger(actual.getWindow().getDecorView(), textos);
		return textos;
	}

	private static void recoger(View v, List<String> textos) {
		if (!v.isShown()) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) textos.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) recoger(((ViewGroup) v).getChildAt(i), textos);
		}
	}

	public static <T> T buscar(View v, Class<T> clase) {
		if (clase.isInstance(v) && v.isShown()) return clase.cast(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = buscar(((ViewGroup) v).getChildAt(i), clase);
				if (t != null) return t;
			}
		}
		return null;
	}

	/** Imprime el titulo y los textos de la pantalla y guarda su imagen. */
	public static void mostrar(String nombre) throws Exception {
		esperar(2500);
		System.out.println("== " + nombre + " -> " + actual.getClass().getSimpleName() + " \"" + titulo() + "\"");
		for (String t : textos()) System.out.println("   " + t.replace("\n", " "));
		View decor = actual.getWindow().getDecorView();
		Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bmp));
		File png = new File("target/pantallas", String.format("%02d-%s.png", ++capturas, nombre.replaceAll("[^\\p{L}0-9]+", "_")));
		png.getParentFile().mkdirs();
		try (FileOutputStream os = new FileOutputStream(png)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		System.out.println("   imagen: " + png);
	}
}
