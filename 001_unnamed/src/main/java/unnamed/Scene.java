/*
 * Contract each screen implements so MainCanvas can forward loop ticks, drawing and input events
 * to it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface Scene {

	void onKeyPressed();

	void onPointerReleased(int x);

	void update(long delta);

	void paint(Graphics graphics);

	void onHide();

	void onPointerPressed(int x, int y);

	void onKeyReleased();

}
