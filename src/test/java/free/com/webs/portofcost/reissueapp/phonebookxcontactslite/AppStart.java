/*
 * Runs the app once under Robolectric as a device would, and reports what the first screen shows.
 * It keeps AppHost's order: prepareDevice, then the main activity, its current tab and any
 * requested service. Then it prints the visible texts of both windows and renders them into one
 * PNG.
 */
package free.com.webs.portofcost.reissueapp.phonebookxcontactslite;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app under Robolectric, its host here. It launches LiteAddressMain, starts
 * the current tab's activity and the service as Android would, prints the texts on the screen and
 * writes target/app-start.png. Run it with: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		AppHost.prepareDevice();
		LiteAddressMain main = AppHost.startMain();
		Activity tab = AppHost.startCurrentTab(main);
		AppHost.startRequestedService();

		List<String> texts = new ArrayList<String>();
		AppHost.collectTexts(main.getWindow().getDecorView(), texts);
		// The tab activity has its own window, so its texts are collected after the main screen's.
		AppHost.collectTexts(tab.getWindow().getDecorView(), texts);
		System.out.println("---- " + tab.getClass().getSimpleName() + " on screen ----");
		for (String text : texts) {
			System.out.println(text);
		}

		// The tab's content is drawn where the tab host keeps it, as the host would show it.
		View mainView = main.getWindow().getDecorView();
		View content = main.findViewById(android.R.id.tabcontent);
		int[] at = new int[2];
		// at receives the content frame's x and y inside the main window, used below to place the
		// tab.
		content.getLocationInWindow(at);
		View tabView = tab.findViewById(android.R.id.content);
		// The tab's view is measured and laid out at exactly the content frame's size, so it fills
		// the frame as the host would size it.
		tabView.measure(View.MeasureSpec.makeMeasureSpec(content.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(content.getHeight(), View.MeasureSpec.EXACTLY));
		tabView.layout(0, 0, content.getWidth(), content.getHeight());
		Bitmap bitmap = Bitmap.createBitmap(mainView.getWidth(), mainView.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		mainView.draw(canvas);
		// Shifting the canvas by the frame's offset draws the tab over the main screen at the
		// frame's place.
		canvas.translate(at[0], at[1]);
		tabView.draw(canvas);
		File png = new File("target/app-start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("---- screen written to " + png.getAbsolutePath() + " ----");
	}
}
