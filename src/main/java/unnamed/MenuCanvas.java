/*
 * Runs a full-screen menu that first shows a logo for three seconds and then lets the player pick
 * one of two options, reporting the choice through the midlet's play and running fields. The
 * constructor loads images, an arrow animation and two labels into static fields and sets state 1;
 * runLoop then repeats updateState, a synchronous repaint and a sleep that aims at 50 ms per frame
 * until looping is cleared. updateState and paint both switch on state: 1 is the splash, 2 the
 * menu, and 0, set on exit, draws nothing. Keys pass through a KeyQueue and are acted on only in
 * state 2.
 */
package unnamed;

import com.raldania.selector.GameMIDlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final public class MenuCanvas extends Canvas {
	
	/**
	 * Static, so clearing it in handleInput ends the runLoop that is running; runLoop is the only
	 * reader.
	 */
	private static boolean looping;
    private static long elapsed;
    /**
     * Subtracted in both elapsed and dt in runLoop, so its value cancels out of the frame-time
     * measurement.
     */
    private static long startTime;
    /**
     * Incremented once per paint call, in every state; drawMenu uses it to pick the border colour.
     */
    private static long frameCount = 0;
    
    private GameMIDlet midlet;
    
    /**
     * Clock time in milliseconds when the current state began; updateSplash compares it with the
     * clock.
     */
    public static long stateStart = 0;
    /**
     * 0 stopped, 1 splash, 2 menu.
     */
    private static int state = 0;
    
    /**
     * Indexed by frameCount modulo 7, so the border steps to the next shade on each painted frame
     * and repeats every seven frames.
     */
    private static int[] colors = new int[]{0xff0000, 0xdd0000, 0xbb0000, 0xaa0000, 0x990000, 0xcc0000, 0xee0000};

    private KeyQueue keys = null;

    private ResourceLoader loader = null;

    private static Image logo = null;
    private static Image background = null;
    private static Image tileImage = null;
    private static SpriteAnimation animation = null;
    
    
    public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
    
    public static String[] labels = null;
    
    public MenuCanvas(GameMIDlet midlet) {
        super();
        
        setFullScreenMode(true); //Fuerza del sistema en modo Full Screen

        this.midlet = midlet;
        this.keys = new KeyQueue();

        this.loader = new ResourceLoader();

        MenuCanvas.logo           = this.loader.createImage("guess_logo.png");
        MenuCanvas.background     = this.loader.createImage("selector.png");
        MenuCanvas.tileImage      = this.loader.createImage("select_alpha.png");
        MenuCanvas.animation      = new SpriteAnimation(this.loader.openStream("guess_flechitas.lqa"));
        
        // drawMenu reads entries 0 and 1 of the result as the bottom-left and bottom-right labels.
        MenuCanvas.labels = TextUtils.split(TextUtils.loadText("/select_lang.dat"), 2);

        // Starting the clock here makes the splash last three seconds from construction rather
        // than from the first frame.
        stateStart = System.currentTimeMillis();
        state = 1;
    }

    private void updateState() {
        switch(state) {
            case 1:
                updateSplash();
                break;

            case 2:
                handleInput();
                break;
        }
    }

    private void updateSplash() {
        if (System.currentTimeMillis() > stateStart + 3000) { //Aqui se define el tiempo de espera para el LOGO inicial
            state = 2;
            stateStart = System.currentTimeMillis();
        }

        // Discarding queued keys on every splash frame means presses made during the logo never
        // reach handleInput.
        this.keys.flush();
    }

    private void handleInput() {
        char key = 0;

        // Drains every queued key in one frame; clearing looping does not break this loop, so
        // later keys in the same batch still change play.
        while (keys.hasData) {
            key = keys.next();

            // Entries whose lastFlag is nonzero are skipped; only entries with a zero flag select
            // or exit.
            if (keys.lastFlag != 0) {
                continue;
            }

            switch (key) {
            // Codes 0, 2 and '5' leave with play unchanged, keeping the highlighted option; code 1
            // instead resets play to 0 and leaves state at 2.
            case 0:
            case 2:
            case '5':
                state = 0;

                midlet.running = false;
                looping = false;
            	
                break;

            case 1:
            	midlet.play = 0;

            	midlet.running = false;
                looping = false;
            	
                break;

            // '2' or 5 highlight the upper option and '8' or 6 the lower one; only play changes
            // and the menu stays open.
            case '2':
            case 5: //Opción 1 del menu
                midlet.play = 1;
                break;

            case '8':
            case 6:
                midlet.play = 2;
                break;
            }
        }
    }

    public final void paint(Graphics g) {

        switch (state) {
            case 1:
                MenuCanvas.drawSplash(g);
                break;

            case 2:
                drawMenu(g);
                break;
        }

        MenuCanvas.frameCount++;
    }

    private static void drawSplash(Graphics g) {
        // Splash and menu both assume a 240 by 299 screen; the logo is centred on its midpoint
        // (120, 149).
        g.setClip(0, 0, 240, 299);
        g.setColor(0x700a31);
        g.fillRect(0, 0, 240, 299);
        g.drawImage(MenuCanvas.logo, 120, 149, Graphics.VCENTER|Graphics.HCENTER);
    }
    

    private void drawMenu(Graphics g) {
		g.setClip(0, 0, 240, 299);
    	
    	g.setColor(0xffaa22); //rgb(255, 170, 34)
        g.fillRect(0, 0, 240, 299); //Fondo
        
        g.drawImage(MenuCanvas.background, 0, 0, Graphics.TOP|Graphics.LEFT);//background recortado sobre fondo nuevo
        
        g.setColor(MenuCanvas.colors[(int) (MenuCanvas.frameCount % MenuCanvas.colors.length)]);
        
        // play 1 tiles the lower half and frames the upper half with five nested one-pixel
        // rectangles, each inset by one; play 2 is the mirror image. Any other value, such as 0,
        // draws neither tiles nor frame.
        switch (this.midlet.play) {
	        case 1:
	            MenuCanvas.drawTiles(g, 0, 149, 240, 149);
	            // drawTiles leaves the clip set to its last cell, so it must be reset before the
	            // frame rectangles are drawn.
	            g.setClip(0, 0, 240, 299);

				g.drawRect(0, 0, 239, 152);
				g.drawRect(1, 1, 237, 150);
				g.drawRect(2, 2, 235, 148);
				g.drawRect(3, 3, 233, 146);
				g.drawRect(4, 4, 231, 144);
	        	
	            animation.draw(g, 3,System.currentTimeMillis(),120,163,true); //Flecha
	            break;
	            
	        case 2:
	            MenuCanvas.drawTiles(g, 0, 0, 240, 149);
	            g.setClip(0, 0, 240, 299);

	        	g.drawRect(0, 149, 239, 148);
	        	g.drawRect(1, 150, 237, 146);
	        	g.drawRect(2, 151, 235, 144);
	        	g.drawRect(3, 152, 233, 142);
	        	g.drawRect(4, 153, 231, 140);
	        	
	            animation.draw(g, 2,System.currentTimeMillis(),120,139,true); //Flecha
	            break;
        }
        
        g.setClip(0, 0, 240, 299);
        
        /*Con sombreada*/
        g.setFont(MenuCanvas.font);

        // Black copies at the four diagonal one-pixel offsets around (3, 296) form an outline; the
        // white copy then goes on top at the centre.
        g.setColor(0x000000); //Sombreada
        g.drawString(MenuCanvas.labels[0], 2, 	 295, Graphics.BASELINE|Graphics.LEFT);
        g.drawString(MenuCanvas.labels[0], 2, 	 297, Graphics.BASELINE|Graphics.LEFT);
        g.drawString(MenuCanvas.labels[0], 4, 	 295, Graphics.BASELINE|Graphics.LEFT);
        g.drawString(MenuCanvas.labels[0], 4, 	 297, Graphics.BASELINE|Graphics.LEFT);
        
        g.setColor(0xffffff);
        g.drawString(MenuCanvas.labels[0], 3,    296, Graphics.BASELINE|Graphics.LEFT);

        
        // Same outline for the second label, right-aligned around x 237.
        g.setColor(0x000000); //Sombreada
        g.drawString(MenuCanvas.labels[1], 236,  295, Graphics.BASELINE|Graphics.RIGHT);
        g.drawString(MenuCanvas.labels[1], 236,  297, Graphics.BASELINE|Graphics.RIGHT);
        g.drawString(MenuCanvas.labels[1], 238,  295, Graphics.BASELINE|Graphics.RIGHT);
        g.drawString(MenuCanvas.labels[1], 238,  297, Graphics.BASELINE|Graphics.RIGHT);
        
        g.setColor(0xffffff); //Normal
        g.drawString(MenuCanvas.labels[1], 237,    296, Graphics.BASELINE|Graphics.RIGHT);
        
    }

    private static void drawTiles(Graphics g, int x, int y, int width, int height) {
        // Walks 20-pixel cells with inclusive bounds so a partial last cell is covered. For width
        // 240 the columns run 0 to 12 and the thirteenth gets a clip width of 0, drawing nothing;
        // for height 149 the rows run 0 to 7 and the last gets a clip 9 pixels tall.
        for (int ix = 0; ix <= width / 20; ix++) {
            for (int iy = 0; iy <= height / 20; iy++) {
                // Clipping to the cell crops tileImage to at most 20 by 20, and to the remaining
                // width or height at the edge.
                g.setClip(x + ix * 20, y + iy * 20, Math.min(width - ix * 20, 20), Math.min(height - iy * 20, 20));
                g.drawImage(MenuCanvas.tileImage, x + ix * 20, y + iy * 20, Graphics.TOP|Graphics.LEFT);
            }
        }
    }

    /**
     * Drops the references to the logo, tile image and arrow animation, then requests a collection
     * and pauses 10 ms; background and labels stay set.
     */
    public final void releaseImages() {
        MenuCanvas.logo = null;
        MenuCanvas.tileImage = null;
        MenuCanvas.animation = null;

        System.gc();
        MenuCanvas.sleep(10);
    }


    /**
     * @see javax.microedition.lcdui.Displayable#showNotify()
     */
    public final void showNotify() {
        // Showing the canvas calls the midlet's startApp.
        this.midlet.startApp();
    }

    /**
     * @see javax.microedition.lcdui.Canvas#hideNotify()
     */
    public final void hideNotify() {
        // Hiding the canvas calls the midlet's pauseApp.
        this.midlet.pauseApp();
    }

    /**
     * Key Handle
     */
    public final void keyPressed(int keyCode) {
        // Key events are only queued here; handleInput reads them on the loop thread.
        this.keys.pressKey(keyCode);
    }

    /**
     * Key Handle
     */
    public final void keyReleased(int keyCode) {
        this.keys.releaseKey(keyCode);
    }

    /**
     * This is the main game loop, it should try to be set to 20FPS
     */
    public final void runLoop() {
        MenuCanvas.looping = true;

        while (MenuCanvas.looping) {
            // elapsed and dt both subtract startTime, so dt minus elapsed is how long this frame's
            // update and paint took.
            MenuCanvas.elapsed = System.currentTimeMillis() - MenuCanvas.startTime;

            updateState();
            this.repaint();
            // serviceRepaints blocks until paint has run, so the measured time includes drawing.
            this.serviceRepaints();

            long dt;

            // Begin delay
            if ((dt = System.currentTimeMillis() - startTime) - MenuCanvas.elapsed < 50) {   //Aprox 20FPS
                MenuCanvas.sleep(50 - (int)(dt - MenuCanvas.elapsed));
            } else {  
                MenuCanvas.sleep(5);
            }
        }
    }

    private static void sleep(int ms) {
        try {
            // Interruption is ignored and the sleep simply ends early.
            Thread.sleep(ms);
        } catch (InterruptedException ex) {
        }
    }
}
