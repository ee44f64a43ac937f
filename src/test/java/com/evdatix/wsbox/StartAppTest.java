package com.evdatix.wsbox;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.evdatix.wsbox.activity.GuideActivity;
import com.evdatix.wssucaik.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stub.contacts.ContactsProvider;

/** The README's start command: the backend, then the launcher as Android starts it, and a screenshot of it. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartAppTest extends AppTestBase {

	/** The phone's contacts, which the add-fans screen writes to: the device has them, Robolectric does not. */
	@Before
	public void contacts() {
		// Registered before each test, because the add-fans screen writes to the phone's contacts.
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsProvider.AUTHORITY);
	}

	@Test
	public void launcherShowsTheGuidePage() throws Exception {
		// visible() attaches the window so the decor view is laid out. With zero size,
		// createBitmap would throw.
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().visible().get();
		View decor = guide.getWindow().getDecorView();
		assertTrue(decor.findViewById(R.id.user_now_button).isShown());

		// NATIVE graphics draws real pixels. 360x640 dp at xhdpi gives a 720x1280 px image.
		Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(shot));
		// The path is relative to the working directory, and the target directory must already
		// exist.
		File png = new File("target/start-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("start screen: " + png.getAbsolutePath());
	}
}
