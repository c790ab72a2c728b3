/*
 * Draws one line of text containing inline markup, where '~' plus a tag letter starts a segment
 * that runs to the next '~' or the end of the line: 'b' switches font, 'c' sets a colour, 'd'
 * restores the caller's colour and font, and 'l' and 'u' draw lines through or under the text.
 * Segments are drawn left to right, each advancing by its measured width. The colors vector keeps
 * one stored colour per line, indexed by counter plus step, so a colour set on one line carries
 * into the next. parseNthNumber is a separate helper for space-separated numbers.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class RichTextRenderer {
	public static StringBuffer sharedBuffer;
	public String text;
	public int visibleRows;
	public int maxLineWidth;
	public boolean changed;
	public StringBuffer tagBuffer = new StringBuffer();
	public StringBuffer plainBuffer = new StringBuffer();
	public StringBuffer colorBuffer = new StringBuffer();
	public StringBuffer fontBuffer = new StringBuffer();
	public boolean enabled = true;
	public boolean wrapped = false;
	private Font markupFont;
	private Font defaultFont = null;
	private int savedColor;
	public Vector segments;
	public Vector fonts;
	public Vector colors;
	public Vector sizes;
	public Vector offsets;

	public RichTextRenderer() {
		enabled = true;
		segments = new Vector();
		fonts = new Vector();
		colors = new Vector();
		sizes = new Vector();
		offsets = new Vector();
		sharedBuffer = new StringBuffer();
		defaultFont = Font.getFont(0, 1, 8);
	}

	/**
	 * Each loop pass finds the next pair of spaces, resuming at the second space of the previous
	 * pair, and the token after the last first-space found is parsed. For "a 12 34", skipCount 0
	 * yields 12, and skipCount 1 yields 34, because no later space exists and parsing runs to the
	 * end.
	 */
	public static int parseNthNumber(String text, int skipCount) {
		int searchStart = 0;
		int firstSpace = 0;
		int secondSpace = 0;
		int matchCount = 0;

		while (matchCount <= skipCount) {
			firstSpace = text.indexOf(" ", searchStart);
			secondSpace = text.indexOf(" ", firstSpace + 1);
			searchStart = secondSpace;
			matchCount++;
		}

		if (secondSpace != -1) {
			return Integer.parseInt(text.substring(firstSpace + 1, secondSpace));
		}

		return Integer.parseInt(text.substring(firstSpace + 1, text.length()));
	}

	private void drawUnderlined(String text, int x, int y, int underlineOffset, Graphics g) {
		drawText(text, x, y, g);
		// The y offset is the default font's height divided by underlineOffset, so 2 draws the
		// line at half height, through the text, and 1 draws it at full height, under the text.
		g.drawLine(x, y + defaultFont.getHeight() / underlineOffset,
				x + FontManager.primaryFont.measureWidth(text), y + defaultFont.getHeight() / underlineOffset);
	}

	public static void drawText(String text, int x, int y, Graphics g) {
		FontManager.drawText(text, x, y, 0, g);
	}

	public final void drawMarkup(String markup, int x, int y, int anchor, int counter, int step, Graphics g) {
		text = markup;
		int savedColor = g.getColor();
		g.getFont();
		// Even an empty line records a colour slot at this index, so later lines still find their
		// entries.
		if (markup.length() == 0) {
			if (colors.size() == counter + step) {
				colors.addElement(Integer.toString(this.savedColor));
			}
			return;
		}

		int tagIndex = text.indexOf("~");
		int nextTag = text.indexOf("~", tagIndex + 1);
		int colorIndex = counter + step;
		int currentX = 0;
		int tagType = ' ';

		// The first call seeds slot 0 with the caller's current colour, which is also the colour
		// the first line starts with.
		if (colors.size() == 0) {
			colors.addElement(Integer.toString(savedColor));
			this.savedColor = savedColor;
		}

		if (colors.size() == colorIndex) {
			colors.addElement(Integer.toString(this.savedColor));
		}

		// After the append above, this line's stored colour is applied, so text continues in
		// whatever colour the previous line ended with.
		if (colors.size() >= colorIndex) {
			g.setColor(Integer.parseInt(colors.elementAt(colorIndex).toString()));
		}

		if (tagIndex == -1) {
			drawText(markup, x, y, g);
		} else {
			if (nextTag == -1) {
				nextTag = text.length();
			}

			// Text before the first '~' is drawn plainly, and currentX starts after its width.
			String leadText = text.substring(0, tagIndex);
			tagType = text.charAt(tagIndex + 1);
			currentX = FontManager.primaryFont.measureWidth(leadText);
			drawText(leadText, x, y, g);
		}

		while (tagIndex != -1) {
			String segment;

			switch (tagType) {
				case 98:
					segment = text.substring(tagIndex + 2, nextTag);
					markupFont = Font.getFont(0, 1, 8);
					g.setFont(markupFont);
					drawText(segment, x + currentX, y, g);
					currentX += FontManager.primaryFont.measureWidth(segment);
					break;
				case 99:
					// The colour tag is laid out as: '~c', one character, six hex digits, one more
					// character, then the text. For example, "~c[00FF00]Go" sets 0x00FF00 and
					// draws "Go", starting at tagIndex + 10.
					String hexColor = text.substring(tagIndex + 2, nextTag).substring(1, 7);
					int rgb = Integer.parseInt(hexColor, 16);
					segment = text.substring(tagIndex + 10, nextTag);
					g.setColor(rgb);
					drawText(segment, x + currentX, y, g);
					currentX += FontManager.primaryFont.measureWidth(segment);
					// Remembered so that the value stored for this line at the end is the last
					// colour used.
					this.savedColor = rgb;
					break;
				case 100:
					segment = text.substring(tagIndex + 2, nextTag);
					// Uses the local savedColor, which is the colour the Graphics had on entry,
					// not the colour carried over from earlier lines.
					g.setColor(savedColor);
					g.setFont(null);
					drawText(segment, x + currentX, y, g);
					currentX += FontManager.primaryFont.measureWidth(segment);
					this.savedColor = savedColor;
					break;
				case 108:
					segment = text.substring(tagIndex + 2, nextTag);
					drawUnderlined(segment, x + currentX, y, 2, g);
					currentX += FontManager.primaryFont.measureWidth(segment);
					break;
				case 112:
					Integer.parseInt(text.substring(tagIndex + 3, tagIndex + 6));
					break;
				case 117:
					segment = text.substring(tagIndex + 2, nextTag);
					drawUnderlined(segment, x + currentX, y, 1, g);
					currentX += FontManager.primaryFont.measureWidth(segment);
					break;
			}

			tagIndex = text.indexOf("~", tagIndex + 1);
			tagType = text.charAt(tagIndex + 1);
			nextTag = text.indexOf("~", tagIndex + 1);
			if (nextTag == -1) {
				nextTag = text.length();
			}
		}

		// Puts the caller's colour back on the Graphics. If this line has no slot yet, its ending
		// colour is stored for the next line.
		g.setColor(savedColor);
		colorIndex = counter + step;
		if (colors.size() == colorIndex) {
			colors.addElement(Integer.toString(this.savedColor));
		}
	}
}
