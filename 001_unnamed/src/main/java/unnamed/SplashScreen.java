/*
 * Runs the startup sequence: a first image, a second image, then a prompt asking whether to enable
 * sound. Image states last 3000 ms of update time or until fire or a tap; the prompt waits for a
 * soft key or tap, saves the choice to SettingsStore and the sound player, and replaces itself
 * with a new MenuScreen in MainCanvas. paint draws from images held in Resources.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class SplashScreen implements Scene {

    private long timer;
    /**
     * 1 first image, 2 second image, 0 sound prompt; advanceState moves 1 to 2 to 0, then to the
     * menu.
     */
    private int state;
    private Canvas canvas;

    SplashScreen(Canvas canvas) {
        Resources.backgroundImage = ImageLoader.load("/inl.png");
        this.canvas = canvas;
        this.timer = 3000L;
        this.state = 1;
    }

    private void advanceState() {
        switch(this.state) {
            case 0:
                // HUD images loaded on entering state 0 are freed before the menu starts.
                Resources.releaseHudImages();

                MainCanvas.currentState = MainCanvas.menuState = new MenuScreen(this.canvas);

                MainCanvas.splashState = null;
                this.canvas.repaint();
            break;

            case 1:
                Resources.backgroundImage = ImageLoader.load("/pow.png");
                this.timer = 3000L;
                this.state = 2;
                this.canvas.repaint();
            break;

            case 2:
                Resources.loadHudImages();
                // State 0 has no timer; it waits for input.
                this.state = 0;
                this.canvas.repaint();
            break;

            default:
            break;
        }
    }

    @Override
    public final void onHide() {
    }

    @Override
    public final void onKeyPressed() {
        this.canvas.repaint();
    }

    @Override
    public final void onKeyReleased() {
        this.canvas.repaint();
        switch(this.state) {
            case 0:
                // Soft left turns sound on and soft right turns it off; other keys do nothing in
                // this state.
                if(KeyHandler.softLeftDown) {
                    SettingsStore.sfxOn = true;
                    SettingsStore.saveSettings();
                    GameMidlet.sound.setEnabled(true);
                    this.advanceState();
                } else if(KeyHandler.softRightDown) {
                    SettingsStore.sfxOn = false;
                    SettingsStore.saveSettings();
                    GameMidlet.sound.setEnabled(false);
                    this.advanceState();
                }
            break;

            case 1:
            case 2:
            case 3:
                if(KeyHandler.fireDown) {
                    this.advanceState();
                }
            break;

            default:
            break;
        }
    }

    @Override
    public final void onPointerPressed(int x, int y) {}

    @Override
    public final void onPointerReleased(int x) {
        switch(this.state) {
            case 0:
                // Taps mirror the soft keys: left half enables sound, right half disables it, e.g.
                // x 100 on a 240-wide screen turns sound on.
                if(x < ScreenConfig.screenWidth / 2) {
                    SettingsStore.sfxOn = true;
                    SettingsStore.saveSettings();
                    GameMidlet.sound.setEnabled(true);
                    this.advanceState();
                } else {
                    SettingsStore.sfxOn = false;
                    SettingsStore.saveSettings();
                    GameMidlet.sound.setEnabled(false);
                    this.advanceState();
                }
            break;

            case 1:
            case 2:
            case 3:
                // A tap acts as fire by raising fireDown around onKeyReleased, then lowering it.
                KeyHandler.fireDown = true;
                this.onKeyReleased();
                KeyHandler.fireDown = false;
            break;

            default:
            break;
        }
    }

    @Override
    public final void update(long deltaTime) {
        switch(this.state) {
            case 1:
            case 2:
                // With deltaTime 50 the timer reaches 0 after 60 calls and the 61st advances;
                // repaint is skipped while counting down.
                if(this.timer > 0L) {
                    this.timer -= deltaTime;
                    break;
                }
                this.advanceState();
                // falls through to repaint
            default:
                this.canvas.repaint();
                break;
        }
    }

    @Override
    public final void paint(Graphics g) {
        switch(this.state) {
            case 0:
                Resources.paintBackground(g);
                Resources.paintOrnament(g, false);
                Resources.soundSprite.setFrame(0);
                // Two frames of one sprite are drawn mirrored: frame 0 at the bottom right, frame
                // 1 at the bottom left, each inset by textOffsetX and raised by iconOffsetY.
                Resources.soundSprite.setPosition(ScreenConfig.screenWidth - Resources.sndWidth - Resources.textOffsetX, ScreenConfig.screenHeight - Resources.sndHeight - Resources.iconOffsetY);
                Resources.soundSprite.paint(g);
                Resources.soundSprite.setFrame(1);
                Resources.soundSprite.setPosition(Resources.textOffsetX, ScreenConfig.screenHeight - Resources.sndHeight - Resources.iconOffsetY);
                Resources.soundSprite.paint(g);
            break;

            case 1:
                Resources.paintBackground(g);
            break;

            case 2:
                Resources.paintBackground(g);
            break;

            default:
            break;
        }
    }

}
