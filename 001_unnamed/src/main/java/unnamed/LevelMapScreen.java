/*
 * Runs the level map: a graph of level nodes that the player crosses with a cursor, enters to
 * start a battle, and whose progress is kept in one of five record stores. The constructor loads
 * or starts the map. On a resume it opens the finished node's neighbours through setPath, marks
 * that node done and saves. update then moves through a loading state, the map state and a one-off
 * completion screen, and paint draws whichever state is active. Key and pointer input both end in
 * onKeyPressed; pointer taps first set KeyHandler flags. All map data sits in static fields, and
 * applyResolution picks the node coordinates and layout offsets for the screen size.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * One instance per visit to the map. The instance holds only the canvas and screenState, so each
 * new instance reads and changes the static map state that the last one left behind.
 */
public final class LevelMapScreen implements Scene {

	/**
	 * Bounces between 0 and 15 in update state 1. It rises by one per tick, turns after passing 14
	 * and turns again on reaching 0. paint shifts it right by 2 to get arrow-button frames 0 to 3.
	 */
	private static int animFrame;
	/**
	 * Subtracted from a node's coordinates so the selector sprite sits over that node's point
	 * marker; set per screen size.
	 */
	private static int spriteOffsetX = 0;
	private static int spriteOffsetY = 0;
	/**
	 * Added to the top of the bottom bar to give the y of the selection image in the compact
	 * layout; negative values such as -40 on 240x400 lift it. onPointerPressed repeats the same
	 * sum to place its touch zones.
	 */
	private static int verticalShift = 0;
	/**
	 * Gap between the selection image and its arrows in paint. Doubled, it is also the side of
	 * each square touch zone in onPointerPressed, so 10 gives a 20-pixel zone.
	 */
	private static int itemSpacing = 0;
	/**
	 * Position of the first difficulty label. The other two labels go below it, a quarter of the
	 * legend image height apart.
	 */
	private static int textX = 40;
	private static int textY = 10;

	/**
	 * Chooses between arrows at the screen edges with a 3x3 touch grid (true) and arrows around a
	 * centred selection image (false). applyResolution only ever sets it to true, so it stays true
	 * once a wide size has been applied.
	 */
	private static boolean wideLayout = false;

	/**
	 * Reused holder for the completion text that update state 0 hands to Resources.wrapText.
	 */
	private static StringBuffer textBuffer = new StringBuffer();
	/**
	 * Active coordinate table, one x,y pair per node index. applyResolution assigns one of the
	 * per-size tables below to it by reference.
	 */
	private static int[][] nodePositions = new int[70][2];
	/**
	 * Node coordinates in pixels for a 176x220 screen, indexed by node number as nodeLinks and
	 * nodeInfo are. The other tables place the same nodes for other sizes.
	 */
	private static int[][] positions176x220 = new int[][] { { 20, 166 },
			{ 13, 154 }, { 24, 149 }, { 32, 175 }, { 44, 183 }, { 55, 185 },
			{ 81, 188 }, { 109, 184 }, { 67, 180 }, { 82, 176 }, { 97, 179 },
			{ 124, 181 }, { 135, 171 }, { 144, 161 }, { 149, 154 },
			{ 136, 151 }, { 125, 155 }, { 111, 148 }, { 92, 141 },
			{ 66, 129 }, { 53, 134 }, { 43, 139 }, { 20, 136 }, { 29, 125 },
			{ 36, 131 }, { 50, 123 }, { 43, 107 }, { 25, 102 }, { 29, 85 },
			{ 48, 89 }, { 41, 75 }, { 15, 66 }, { 1, 56 }, { 16, 50 },
			{ 39, 59 }, { 47, 50 }, { 61, 49 }, { 76, 63 }, { 98, 72 },
			{ 116, 75 }, { 135, 86 }, { 145, 91 }, { 145, 106 }, { 128, 111 },
			{ 128, 124 }, { 152, 123 }, { 136, 133 }, { 117, 136 },
			{ 96, 134 }, { 83, 129 }, { 159, 85 }, { 161, 73 }, { 162, 57 },
			{ 139, 67 }, { 76, 48 }, { 96, 48 }, { 118, 49 }, { 138, 39 },
			{ 148, 31 }, { 159, 16 }, { 61, 34 }, { 63, 18 }, { 79, 18 },
			{ 104, 23 }, { 129, 24 }, { 143, 23 }, { 95, 12 }, { 106, 1 },
			{ 117, 14 } };
	/**
	 * Same layout as the 176x220 table, moved 72 pixels right and 8 pixels down to sit on the
	 * wider screen.
	 */
	private static int[][] positions320x240 = new int[][] { { 92, 174 },
			{ 85, 162 }, { 96, 157 }, { 104, 183 }, { 116, 191 }, { 127, 193 },
			{ 153, 196 }, { 181, 192 }, { 139, 188 }, { 154, 184 },
			{ 169, 187 }, { 196, 189 }, { 207, 179 }, { 216, 169 },
			{ 221, 162 }, { 208, 159 }, { 197, 163 }, { 183, 156 },
			{ 164, 149 }, { 138, 137 }, { 125, 142 }, { 115, 147 },
			{ 92, 144 }, { 101, 133 }, { 108, 139 }, { 122, 131 },
			{ 115, 115 }, { 97, 110 }, { 101, 93 }, { 120, 97 }, { 113, 83 },
			{ 87, 74 }, { 73, 64 }, { 88, 58 }, { 111, 67 }, { 119, 58 },
			{ 133, 57 }, { 148, 71 }, { 170, 80 }, { 188, 83 }, { 207, 94 },
			{ 217, 99 }, { 217, 114 }, { 200, 119 }, { 200, 132 },
			{ 224, 131 }, { 208, 141 }, { 189, 144 }, { 168, 142 },
			{ 155, 137 }, { 231, 93 }, { 233, 81 }, { 234, 65 }, { 211, 75 },
			{ 148, 56 }, { 168, 56 }, { 190, 57 }, { 210, 47 }, { 220, 39 },
			{ 231, 24 }, { 133, 42 }, { 135, 26 }, { 151, 26 }, { 176, 31 },
			{ 201, 32 }, { 215, 31 }, { 167, 20 }, { 178, 9 }, { 189, 22 } };
	/**
	 * Node coordinates for 240x320; the 240x400 table below repeats them 32 pixels lower.
	 */
	private static int[][] positions240x320 = new int[][] { { 24, 243 },
			{ 20, 229 }, { 35, 212 }, { 41, 247 }, { 56, 256 }, { 78, 262 },
			{ 115, 266 }, { 150, 258 }, { 95, 253 }, { 113, 248 },
			{ 131, 253 }, { 177, 255 }, { 184, 240 }, { 195, 230 },
			{ 209, 224 }, { 189, 216 }, { 172, 220 }, { 143, 209 },
			{ 117, 200 }, { 92, 186 }, { 77, 189 }, { 59, 199 }, { 29, 193 },
			{ 40, 174 }, { 52, 189 }, { 68, 174 }, { 59, 155 }, { 40, 148 },
			{ 36, 129 }, { 66, 129 }, { 53, 112 }, { 21, 100 }, { 8, 89 },
			{ 23, 82 }, { 53, 94 }, { 65, 78 }, { 81, 78 }, { 103, 96 },
			{ 131, 107 }, { 161, 113 }, { 178, 123 }, { 197, 132 },
			{ 196, 158 }, { 183, 164 }, { 173, 174 }, { 204, 178 },
			{ 183, 191 }, { 157, 195 }, { 132, 194 }, { 110, 186 },
			{ 218, 125 }, { 219, 107 }, { 226, 91 }, { 190, 105 },
			{ 103, 76 }, { 134, 75 }, { 163, 76 }, { 186, 64 }, { 202, 52 },
			{ 213, 33 }, { 86, 54 }, { 90, 34 }, { 116, 35 }, { 143, 42 },
			{ 173, 42 }, { 193, 42 }, { 130, 25 }, { 148, 18 }, { 162, 30 } };
	private static int[][] positions240x400 = new int[][] { { 24, 275 },
			{ 20, 261 }, { 35, 244 }, { 41, 279 }, { 56, 288 }, { 78, 294 },
			{ 115, 298 }, { 150, 290 }, { 95, 285 }, { 113, 280 },
			{ 131, 285 }, { 177, 287 }, { 184, 272 }, { 195, 262 },
			{ 209, 256 }, { 189, 248 }, { 172, 252 }, { 143, 241 },
			{ 117, 232 }, { 92, 218 }, { 77, 221 }, { 59, 231 }, { 29, 225 },
			{ 40, 206 }, { 52, 221 }, { 68, 206 }, { 59, 187 }, { 40, 180 },
			{ 36, 161 }, { 66, 161 }, { 53, 144 }, { 21, 132 }, { 8, 121 },
			{ 23, 114 }, { 53, 126 }, { 65, 110 }, { 81, 110 }, { 103, 128 },
			{ 131, 139 }, { 161, 145 }, { 178, 155 }, { 197, 164 },
			{ 196, 190 }, { 183, 196 }, { 173, 206 }, { 204, 210 },
			{ 183, 223 }, { 157, 227 }, { 132, 226 }, { 110, 218 },
			{ 218, 157 }, { 219, 139 }, { 226, 123 }, { 190, 137 },
			{ 103, 108 }, { 134, 107 }, { 163, 108 }, { 186, 96 },
			{ 202, 84 }, { 213, 65 }, { 86, 86 }, { 90, 66 }, { 116, 67 },
			{ 143, 74 }, { 173, 74 }, { 193, 74 }, { 130, 57 }, { 148, 50 },
			{ 162, 62 } };
	private static int[][] positions320x480 = new int[][] { { 37, 356 },
			{ 24, 340 }, { 44, 327 }, { 59, 375 }, { 78, 387 }, { 100, 392 },
			{ 147, 400 }, { 198, 392 }, { 125, 383 }, { 154, 378 },
			{ 176, 383 }, { 231, 384 }, { 245, 362 }, { 259, 348 },
			{ 275, 338 }, { 252, 328 }, { 229, 338 }, { 192, 321 },
			{ 158, 308 }, { 118, 290 }, { 92, 300 }, { 69, 307 }, { 35, 303 },
			{ 46, 276 }, { 66, 284 }, { 93, 275 }, { 79, 248 }, { 54, 238 },
			{ 45, 208 }, { 87, 212 }, { 74, 187 }, { 28, 171 }, { 6, 149 },
			{ 31, 139 }, { 71, 158 }, { 87, 140 }, { 110, 138 }, { 138, 163 },
			{ 174, 181 }, { 211, 186 }, { 243, 205 }, { 266, 215 },
			{ 264, 243 }, { 236, 252 }, { 227, 276 }, { 273, 273 },
			{ 248, 293 }, { 215, 300 }, { 175, 296 }, { 145, 289 },
			{ 295, 204 }, { 286, 179 }, { 296, 148 }, { 254, 171 },
			{ 148, 136 }, { 178, 135 }, { 214, 134 }, { 242, 123 },
			{ 269, 102 }, { 287, 77 }, { 109, 112 }, { 117, 80 }, { 157, 80 },
			{ 193, 88 }, { 232, 89 }, { 256, 88 }, { 178, 66 }, { 195, 55 },
			{ 212, 71 } };
	private static int[][] positions480x800 = new int[][] { { 53, 538 },
			{ 34, 512 }, { 62, 491 }, { 83, 558 }, { 112, 580 }, { 150, 590 },
			{ 221, 602 }, { 300, 586 }, { 186, 576 }, { 229, 566 },
			{ 267, 575 }, { 345, 579 }, { 367, 547 }, { 395, 525 },
			{ 414, 509 }, { 379, 494 }, { 343, 507 }, { 294, 487 },
			{ 238, 462 }, { 180, 436 }, { 137, 449 }, { 107, 462 }, { 52, 456 },
			{ 72, 420 }, { 93, 435 }, { 133, 418 }, { 118, 371 }, { 82, 358 },
			{ 72, 315 }, { 132, 323 }, { 108, 278 }, { 37, 258 }, { 4, 226 },
			{ 44, 210 }, { 103, 237 }, { 127, 211 }, { 163, 207 },
			{ 200, 245 }, { 257, 268 }, { 323, 282 }, { 362, 307 },
			{ 397, 323 }, { 395, 362 }, { 362, 377 }, { 332, 395 },
			{ 403, 424 }, { 370, 441 }, { 328, 452 }, { 277, 452 },
			{ 229, 436 }, { 431, 309 }, { 432, 271 }, { 442, 230 },
			{ 377, 260 }, { 216, 206 }, { 270, 202 }, { 336, 202 },
			{ 375, 181 }, { 407, 154 }, { 436, 118 }, { 163, 164 },
			{ 167, 124 }, { 232, 123 }, { 285, 137 }, { 340, 133 },
			{ 381, 134 }, { 265, 101 }, { 291, 77 }, { 313, 102 } };
	private static int[][] positions480x640 = new int[][] { { 48, 496 },
			{ 37, 460 }, { 65, 441 }, { 81, 507 }, { 110, 530 }, { 148, 540 },
			{ 219, 552 }, { 300, 536 }, { 187, 524 }, { 225, 514 },
			{ 258, 526 }, { 350, 528 }, { 368, 497 }, { 390, 475 },
			{ 410, 460 }, { 377, 444 }, { 345, 457 }, { 291, 435 },
			{ 236, 413 }, { 181, 385 }, { 152, 393 }, { 115, 410 }, { 50, 411 },
			{ 83, 370 }, { 103, 388 }, { 134, 365 }, { 118, 322 }, { 81, 307 },
			{ 72, 262 }, { 131, 274 }, { 110, 232 }, { 41, 208 }, { 8, 176 },
			{ 39, 162 }, { 104, 186 }, { 130, 160 }, { 164, 159 },
			{ 205, 197 }, { 268, 226 }, { 319, 234 }, { 361, 258 },
			{ 395, 271 }, { 393, 319 }, { 356, 329 }, { 343, 366 },
			{ 406, 369 }, { 370, 391 }, { 314, 403 }, { 261, 397 },
			{ 222, 385 }, { 433, 263 }, { 419, 220 }, { 444, 177 },
			{ 376, 212 }, { 213, 153 }, { 269, 154 }, { 327, 153 },
			{ 377, 129 }, { 406, 103 }, { 438, 54 }, { 163, 116 },
			{ 168, 72 }, { 229, 71 }, { 285, 86 }, { 341, 84 }, { 380, 84 },
			{ 259, 49 }, { 293, 32 }, { 320, 59 } };
	private static int[][] positions360x640 = new int[][] { { 40, 443 },
			{ 25, 420 }, { 47, 406 }, { 63, 458 }, { 83, 476 }, { 111, 483 },
			{ 161, 491 }, { 224, 480 }, { 139, 472 }, { 166, 463 },
			{ 193, 471 }, { 263, 471 }, { 276, 446 }, { 293, 434 },
			{ 312, 422 }, { 285, 409 }, { 256, 421 }, { 217, 402 },
			{ 172, 384 }, { 133, 367 }, { 103, 377 }, { 83, 386 }, { 41, 383 },
			{ 58, 353 }, { 75, 367 }, { 101, 350 }, { 88, 319 }, { 53, 308 },
			{ 50, 276 }, { 98, 280 }, { 81, 249 }, { 30, 230 }, { 6, 209 },
			{ 34, 197 }, { 77, 220 }, { 99, 197 }, { 124, 195 }, { 157, 226 },
			{ 202, 244 }, { 242, 252 }, { 272, 271 }, { 298, 281 },
			{ 296, 316 }, { 263, 326 }, { 266, 354 }, { 306, 351 },
			{ 280, 368 }, { 237, 380 }, { 196, 374 }, { 166, 366 },
			{ 327, 271 }, { 332, 243 }, { 333, 210 }, { 281, 240 },
			{ 165, 191 }, { 209, 191 }, { 260, 187 }, { 287, 170 },
			{ 306, 153 }, { 323, 125 }, { 123, 162 }, { 128, 131 },
			{ 175, 131 }, { 213, 140 }, { 253, 140 }, { 283, 140 },
			{ 198, 113 }, { 219, 89 }, { 235, 119 } };
	private static int[][] positions480x854 = new int[][] { { 51, 555 },
			{ 33, 526 }, { 68, 508 }, { 86, 581 }, { 115, 601 }, { 151, 610 },
			{ 217, 620 }, { 300, 609 }, { 189, 592 }, { 223, 583 },
			{ 259, 595 }, { 352, 597 }, { 368, 562 }, { 388, 543 },
			{ 411, 529 }, { 376, 513 }, { 344, 527 }, { 292, 505 },
			{ 246, 486 }, { 178, 455 }, { 140, 468 }, { 107, 484 }, { 51, 481 },
			{ 83, 431 }, { 106, 449 }, { 140, 433 }, { 118, 391 }, { 76, 376 },
			{ 66, 335 }, { 132, 341 }, { 108, 298 }, { 40, 275 }, { 10, 243 },
			{ 44, 229 }, { 103, 257 }, { 129, 230 }, { 164, 226 },
			{ 208, 267 }, { 264, 291 }, { 327, 304 }, { 363, 327 },
			{ 397, 341 }, { 394, 380 }, { 356, 402 }, { 356, 439 },
			{ 408, 436 }, { 372, 459 }, { 321, 472 }, { 270, 471 },
			{ 224, 455 }, { 439, 328 }, { 442, 292 }, { 442, 244 },
			{ 384, 286 }, { 220, 224 }, { 279, 223 }, { 339, 222 },
			{ 379, 196 }, { 405, 174 }, { 432, 129 }, { 164, 187 },
			{ 172, 140 }, { 232, 140 }, { 286, 156 }, { 346, 154 },
			{ 381, 153 }, { 264, 119 }, { 294, 95 }, { 314, 123 } };
	/**
	 * Map graph for cursor moves. Each row gives the node reached by left, up, right and down
	 * (columns 0 to 3, in the order onKeyPressed passes them to neighborNode), or -1 for no link.
	 * For example, node 6 has no up or down link and moves left to 5 and right to 7.
	 */
	private static int[][] nodeLinks = new int[][] { { 1, 1, 3, 3 },
			{ 2, 2, 0, 0 }, { 22, 22, 21, 1 }, { 0, 0, 4, 4 }, { 3, 3, 5, 5 },
			{ 4, 8, 8, 6 }, { 5, -1, 7, -1 }, { 10, 10, 11, 6 },
			{ 5, -1, 9, -1 }, { 8, -1, 10, -1 }, { 9, -1, 7, -1 },
			{ 7, 12, 12, -1 }, { 16, 13, 13, 11 }, { 16, 16, 14, 12 },
			{ 15, 15, 13, 13 }, { 16, -1, 14, -1 }, { 17, 15, 13, 12 },
			{ 18, 18, 16, 16 }, { 19, 19, 17, 17 }, { 20, 25, 49, 18 },
			{ 21, -1, 19, -1 }, { 22, 24, 20, 2 }, { -1, 23, 21, 2 },
			{ -1, -1, -1, 22 }, { -1, -1, -1, 21 }, { 26, 26, 19, 19 },
			{ 27, 29, 25, 25 }, { 28, 28, 26, 26 }, { -1, 30, -1, 27 },
			{ 30, 30, -1, 26 }, { 31, 31, 29, 28 }, { 32, -1, -1, 30 },
			{ -1, 33, -1, 31 }, { 32, -1, 34, -1 }, { 33, 35, 35, 36 },
			{ 34, -1, 36, 36 }, { 35, 60, 54, 37 }, { 36, 36, 38, 38 },
			{ 37, 37, 39, 39 }, { 38, 38, 53, 40 }, { 39, 39, 41, 41 },
			{ 40, 40, 50, 42 }, { 43, 41, 45, 45 }, { 44, 42, 42, 44 },
			{ -1, 43, -1, 46 }, { 46, 42, -1, 46 }, { 47, 44, 45, 47 },
			{ 48, -1, 46, -1 }, { 49, -1, 47, -1 }, { 19, -1, 48, -1 },
			{ 41, 51, -1, 41 }, { 53, 52, -1, 51 }, { 53, -1, 51, 51 },
			{ 39, -1, 52, 39 }, { 36, -1, 55, -1 }, { 54, -1, 56, -1 },
			{ 55, -1, 57, -1 }, { 56, 58, 58, -1 }, { 65, 59, -1, 57 },
			{ 65, -1, -1, 58 }, { -1, 61, -1, 36 }, { -1, 62, 62, 60 },
			{ 61, 66, 63, 63 }, { 62, -1, 64, -1 }, { 63, 68, 65, -1 },
			{ 64, -1, 59, 58 }, { 62, 67, 67, 62 }, { 66, -1, 68, -1 },
			{ 67, 67, 64, 64 } };
	/**
	 * Star value per node. paint compares it with Game.getLevel to choose marker frames, and it is
	 * passed to BattleScene.setup. A value of 1 marks a node not yet rolled, so setPath calls
	 * pickStars only for nodes still at 1.
	 */
	private static int[] nodeStars = new int[] {
			1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
			1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
			1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
			1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
			1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
			1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
			1, 1, 1, 1, 1, 1, 1, 1, 1, 1 };
	/**
	 * Per-node level data. Columns 0 to 3 list the nodes opened when the node is finished (-1 for
	 * none), which the constructor passes to setPath on a resume. Column 4 picks the enemy sprites
	 * and column 5 the background. Columns 9 and 6 go to BattleScene.setup.
	 */
	private static int[][] nodeInfo = new int[][] { { 3, 1, -1, -1, 0, 8, 6, 1,
			3, 1 }, { 0, 2, -1, -1, 5, 8, 6, 2, -1, 1 },
			{ 1, 22, 21, -1, 16, 6, 6, 4, -1, 1 },
			{ 4, 0, -1, -1, 5, 8, 6, 2, -1, 1 },
			{ 5, 3, -1, -1, 9, 8, 6, 2, -1, 0 },
			{ 8, 6, 4, -1, 9, 0, 6, 3, -1, 0 },
			{ 5, 7, -1, -1, 15, 6, 6, 3, -1, 0 },
			{ 11, 6, 10, -1, 4, 1, 6, 5, -1, 0 },
			{ 9, 5, -1, -1, 2, 1, 6, 3, -1, 0 },
			{ 10, 8, -1, -1, 17, 1, 6, 4, -1, 0 },
			{ 7, 9, -1, -1, 5, 1, 6, 5, -1, 1 },
			{ 12, 7, -1, -1, 13, 0, 6, 6, -1, 0 },
			{ 13, 16, 11, -1, 8, 0, 6, 6, -1, 1 },
			{ 14, 16, 12, -1, 7, 0, 6, 6, -1, 0 },
			{ 15, 13, -1, -1, 8, 8, 6, 6, -1, 1 },
			{ 16, 14, -1, -1, 7, 6, 6, 6, -1, 0 },
			{ 17, 15, 13, 12, 18, 1, 6, 6, -1, 0 },
			{ 18, 16, -1, -1, 15, 1, 6, 6, -1, 0 },
			{ 19, 17, -1, -1, 3, 1, 6, 7, -1, 0 },
			{ 20, 25, 49, 18, 8, 1, 6, 7, -1, 1 },
			{ 21, 19, -1, -1, 17, 1, 6, 4, -1, 0 },
			{ 2, 24, 20, -1, 3, 7, 6, 5, -1, 0 },
			{ 23, 24, -1, -1, 1, 6, 6, 5, -1, 0 },
			{ 22, -1, -1, -1, 1, 6, 6, 6, -1, 0 },
			{ 22, 21, -1, -1, 1, 7, 6, 6, -1, 0 },
			{ 19, 26, -1, -1, 13, 6, 6, 7, -1, 0 },
			{ 25, 27, 29, -1, 16, 6, 6, 7, -1, 1 },
			{ 26, 28, -1, -1, 5, 6, 6, 7, -1, 1 },
			{ 27, 30, -1, -1, 15, 6, 6, 7, -1, 0 },
			{ 26, 30, -1, -1, 5, 6, 6, 7, -1, 1 },
			{ 28, 29, 34, 31, 6, 6, 6, 7, -1, 0 },
			{ 32, 33, 30, 34, 11, 2, 6, 7, -1, 0 },
			{ 31, 33, -1, -1, 14, 3, 6, 7, -1, 0 },
			{ 31, 32, -1, -1, 11, 3, 6, 7, -1, 0 },
			{ 30, 31, -1, 35, 13, 9, 6, 7, -1, 0 },
			{ 34, 36, -1, -1, 16, 9, 6, 7, -1, 1 },
			{ 35, 60, 54, 37, 19, 9, 6, 7, -1, 0 },
			{ 36, 38, -1, -1, 21, 9, 6, 7, -1, 0 },
			{ 37, 39, -1, -1, 3, 9, 6, 7, -1, 0 },
			{ 38, 40, 53, -1, 19, 9, 6, 7, -1, 0 },
			{ 39, 41, -1, -1, 21, 6, 6, 7, -1, 0 },
			{ 40, 50, 42, -1, 6, 8, 6, 7, -1, 0 },
			{ 41, 43, 45, -1, 3, 8, 6, 7, -1, 0 },
			{ 42, 44, -1, -1, 11, 7, 6, 7, -1, 0 },
			{ 43, 46, -1, -1, 14, 6, 6, 7, -1, 0 },
			{ 42, 46, -1, -1, 1, 6, 6, 7, -1, 0 },
			{ 45, 44, 47, -1, 4, 6, 6, 7, -1, 0 },
			{ 46, 48, -1, -1, 6, 6, 6, 7, -1, 0 },
			{ 47, 49, -1, -1, 3, 6, 6, 7, -1, 0 },
			{ 48, 19, -1, -1, 7, 6, 6, 7, -1, 0 },
			{ 41, 51, -1, -1, 14, 8, 6, 7, -1, 0 },
			{ 50, 52, -1, -1, 16, 6, 6, 7, -1, 1 },
			{ 51, 53, -1, -1, 11, 6, 6, 7, -1, 0 },
			{ 52, 39, -1, -1, 13, 6, 6, 7, -1, 0 },
			{ 36, 55, -1, -1, 16, 9, 6, 7, -1, 1 },
			{ 54, 56, -1, -1, 5, 9, 6, 7, -1, 1 },
			{ 55, 57, -1, -1, 13, 9, 6, 7, -1, 0 },
			{ 56, 58, -1, -1, 19, 9, 6, 7, -1, 0 },
			{ 57, 59, 65, -1, 1, 9, 6, 7, -1, 0 },
			{ 58, 65, -1, -1, 20, 4, 6, 7, -1, 0 },
			{ 61, 36, -1, -1, 14, 8, 6, 7, -1, 0 },
			{ 62, 60, -1, -1, 7, 8, 6, 7, -1, 0 },
			{ 63, 61, 66, -1, 6, 8, 6, 7, -1, 0 },
			{ 64, 62, -1, -1, 8, 8, 6, 7, -1, 1 },
			{ 65, 63, 68, -1, 18, 6, 6, 7, -1, 0 },
			{ 59, 58, 64, -1, 1, 6, 6, 7, -1, 0 },
			{ 62, 67, -1, -1, 12, 7, 6, 7, -1, 1 },
			{ 66, 68, -1, -1, 10, 5, 6, 7, -1, 0 },
			{ 67, 64, -1, -1, 12, 7, 6, 7, -1, 1 } };

	/**
	 * The node last passed to setPath sits at index 0, and the up to four branches it opened sit
	 * at 1 to 4, with -1 in unused places; saved and loaded with the map.
	 */
	private static int[] pathNodes = new int[5];
	// -1 hidden, 99 reachable, 100 completed
	private static int[] nodeStates = new int[70];
	/**
	 * Node under the cursor. It is saved with the map, so the constructor can treat it as the node
	 * just played when resuming.
	 */
	private static int currentNode = 0;
	/**
	 * Index in pathNodes of the last branch that was opened, not a count of branches: if only
	 * branch1 is given, it is 2.
	 */
	private static int pathLength = 0;
	private static int frameIndex = 0;
	/**
	 * Node last started from onKeyPressed, or finished on a resume; the constructor raises
	 * maxLevel to it.
	 */
	private static int selectedLevel = 0;
	private static int animDir = 1;
	/**
	 * Reset by setPath so that, at player levels 5 and up, the first pickStars roll after each
	 * setPath returns the plain level.
	 */
	private static int rollCount = 0;
	/**
	 * Highest node index reached, saved with the map. Its value decides difficulty, with steps
	 * above 20, 30, 40 and 50.
	 */
	private static int maxLevel = 0;
	/**
	 * Ranges from 0 to 3 and is set in the constructor. paint shows the map hole sprite at this
	 * frame only for values 0 to 2.
	 */
	private static int difficulty = 0;
	private static int idleFrame = 0;
	/**
	 * Record store handle shared by hasSave, saveProgress and loadProgress; each of them opens the
	 * store itself.
	 */
	private static javax.microedition.rms.RecordStore slotStore = null;
	/**
	 * Set by the constructor on a qualifying resume. update state 0 reads it once to choose the
	 * completion screen, then clears it.
	 */
	private static boolean bonusUnlocked = false;
	/**
	 * Countdown for the completion screen, set to 24 when that screen is chosen; fadeFrame is this
	 * value divided by 5.
	 */
	private static int fadeTimer = 20;
	private static int fadeFrame = 4;
	/**
	 * x that centres the map image, computed in update state 0.
	 */
	private static int logoX = 0;
	private static int logoY = 0;
	/**
	 * x that puts the hole sprite against the right edge of the centred map image.
	 */
	private static int backX = 0;
	private Canvas canvas;
	/**
	 * 0 while resources load, 1 for the map and 2 for the completion screen; each new instance
	 * starts at 0.
	 */
	private int screenState;

	/**
	 * Builds the map for the selected save slot. With resume set, the node under the saved cursor
	 * counts as just won, its neighbours open and the difficulty is worked out again from
	 * maxLevel.
	 */
	LevelMapScreen(Canvas canvas, boolean resume) {
		this.screenState = 0;
		this.canvas = canvas;
		int i;
		// Every node starts unrolled; loadProgress replaces these values with the saved ones when
		// the slot has a save.
		for (i = 0; i < 70; i++) {
			nodeStars[i] = 1;
		}
		if (hasSave(Game.getSelection())) {
			loadProgress(Game.getSelection());
		} else {
			// New game: setPath with no branches makes node 0 the only reachable node, since all
			// others were just hidden.
			currentNode = 0;
			selectedLevel = 0;
			maxLevel = 0;
			clearNodeStates();
			setPath(0, -1, -1, -1, -1);
		}
		if (resume) {
			selectedLevel = currentNode;
			setPath(selectedLevel, nodeInfo[selectedLevel][0],
					nodeInfo[selectedLevel][1], nodeInfo[selectedLevel][2],
					nodeInfo[selectedLevel][3]);
			// This must follow setPath, because setPath writes 99 to the node it is given and
			// would otherwise undo the completed mark.
			nodeStates[selectedLevel] = 100;
			// Saved at once, as entering the battle saves, so a process ended on the map keeps the win.
			saveProgress(Game.getSelection());
		}
		// For example, maxLevel 45 gives 2 and 35 gives 1, while any value up to 30 leaves 0.
		difficulty = 0;
		i = selectedLevel;
		difficulty = 0;
		if (i > maxLevel) {
			maxLevel = i;
		}
		if (maxLevel > 50) {
			difficulty = 3;
		} else if (maxLevel > 40) {
			difficulty = 2;
		} else if (maxLevel > 30) {
			difficulty = 1;
		} else if (maxLevel > 20) {
			difficulty = 0;
		}
		// The completion screen is chosen only when returning from node 59 or 67 with Game records
		// 0 and 1 both nonzero.
		if ((selectedLevel == 59 || selectedLevel == 67)
				&& Game.getRecord(0) != 0
				&& Game.getRecord(1) != 0 && resume) {
			bonusUnlocked = true;
		}
	}

	/**
	 * Matches the exact screen size against the supported sizes and sets the layout offsets and
	 * node table for it. The checks are independent but their sizes differ, so at most one
	 * matches, and an unlisted size leaves every field as it was.
	 */
	public static void applyResolution(int width, int height) {
		if (width == 176 && height == 220) {
			spriteOffsetX = 3;
			spriteOffsetY = 3;
			verticalShift = 4;
			itemSpacing = 10;
			textX = 12;
			textY = 2;
			nodePositions = positions176x220;
		}
		if (width == 240 && height == 320) {
			spriteOffsetX = 3;
			spriteOffsetY = 3;
			verticalShift = 4;
			itemSpacing = 10;
			textX = 20;
			textY = 2;
			wideLayout = true;
			nodePositions = positions240x320;
		}
		if (width == 240 && height == 400) {
			spriteOffsetX = 3;
			spriteOffsetY = 3;
			verticalShift = -40;
			itemSpacing = 15;
			textX = 20;
			textY = 2;
			nodePositions = positions240x400;
		}
		if (width == 320 && height == 240) {
			spriteOffsetX = 3;
			spriteOffsetY = 3;
			verticalShift = 4;
			itemSpacing = 10;
			textX = 84;
			textY = 2;
			nodePositions = positions320x240;
		}
		if (width == 320 && height == 480) {
			spriteOffsetX = 4;
			spriteOffsetY = 4;
			verticalShift = -25;
			itemSpacing = 20;
			textX = 20;
			textY = 7;
			wideLayout = true;
			nodePositions = positions320x480;
		}
		if (width == 360 && height == 640) {
			spriteOffsetX = 4;
			spriteOffsetY = 4;
			verticalShift = -80;
			itemSpacing = 10;
			textX = 30;
			textY = 7;
			wideLayout = true;
			nodePositions = positions360x640;
		}
		if (width == 480 && height == 640) {
			spriteOffsetX = 6;
			spriteOffsetY = 6;
			verticalShift = 10;
			itemSpacing = 10;
			wideLayout = true;
			textX = 40;
			textY = 10;
			nodePositions = positions480x640;
		}
		if (width == 480 && height == 800) {
			spriteOffsetX = 6;
			spriteOffsetY = 6;
			verticalShift = -80;
			itemSpacing = 25;
			wideLayout = true;
			textX = 40;
			textY = 10;
			nodePositions = positions480x800;
		}
		if (width == 480 && height == 854) {
			spriteOffsetX = 6;
			spriteOffsetY = 6;
			verticalShift = -90;
			itemSpacing = 30;
			wideLayout = true;
			textX = 40;
			textY = 10;
			nodePositions = positions480x854;
		}
	}

	/**
	 * The given node becomes reachable (99) even if it was completed. Each branch that is not -1
	 * is recorded in pathNodes. Branches not yet completed also become reachable and get a star
	 * value if still at 1, while completed branches keep 100.
	 */
	private static void setPath(int current, int branch0, int branch1,
			int branch2, int branch3) {
		pathNodes[0] = -1;
		pathNodes[1] = -1;
		pathNodes[2] = -1;
		pathNodes[3] = -1;
		pathNodes[4] = -1;
		pathLength = 0;
		// Makes the first roll of this call return the plain level in pickStars, whichever branch
		// it falls on.
		rollCount = 0;
		nodeStates[current] = 99;
		pathNodes[0] = current;
		if (branch0 != -1) {
			if (nodeStates[branch0] != 100) {
				nodeStates[branch0] = 99;
				if (nodeStars[branch0] == 1) {
					nodeStars[branch0] = pickStars();
				}
			}
			pathLength = 1;
			pathNodes[1] = branch0;
		}
		if (branch1 != -1) {
			if (nodeStates[branch1] != 100) {
				nodeStates[branch1] = 99;
				if (nodeStars[branch1] == 1) {
					nodeStars[branch1] = pickStars();
				}
			}
			pathLength = 2;
			pathNodes[2] = branch1;
		}
		if (branch2 != -1) {
			if (nodeStates[branch2] != 100) {
				nodeStates[branch2] = 99;
				if (nodeStars[branch2] == 1) {
					nodeStars[branch2] = pickStars();
				}
			}
			pathLength = 3;
			pathNodes[3] = branch2;
		}
		if (branch3 != -1) {
			if (nodeStates[branch3] != 100) {
				nodeStates[branch3] = 99;
				if (nodeStars[branch3] == 1) {
					nodeStars[branch3] = pickStars();
				}
			}
			pathLength = 4;
			pathNodes[4] = branch3;
		}
		// Nodes 59 and 67 always follow the player's level plus one, capped at 40: level 12 gives
		// 13, and level 45 gives 40.
		nodeStars[59] = Game.getLevel() + 1 > 40 ? 40 : Game.getLevel() + 1;
		nodeStars[67] = Game.getLevel() + 1 > 40 ? 40 : Game.getLevel() + 1;
	}

	/**
	 * Deletes the record store of slot 0 to 4 (SLOT1 to SLOT5). For any other slot number, or when
	 * an exception such as a missing store occurs, it ends without deleting a slot store.
	 */
	public static void deleteSlot(int slot) {
		try {
			javax.microedition.rms.RecordStore
					.deleteRecordStore(slot == 4 ? "SLOT5"
							: slot == 3 ? "SLOT4"
									: slot == 2 ? "SLOT3"
											: slot == 1 ? "SLOT2"
													: slot == 0 ? "SLOT1" : "");
		} catch (Exception exception) {
		}
	}

	/**
	 * Returns the node linked in the given direction, or currentNode when there is no link or the
	 * linked node is hidden, so the cursor never lands on a hidden node. From node 6, direction 1
	 * holds -1 and the cursor stays on 6; direction 2 gives 7 unless node 7 is hidden.
	 */
	private static int neighborNode(int direction) {
		int result = nodeLinks[currentNode][direction];
		if (result == -1) {
			result = currentNode;
		} else if (nodeStates[result] == -1) {
			result = currentNode;
		}
		return result;
	}

	/**
	 * Hides all 70 nodes; called for a new game just before setPath reveals node 0.
	 */
	private static void clearNodeStates() {
		for (int i = 0; i < 70; i++)
			nodeStates[i] = -1;

	}

	/**
	 * Reports whether the slot's store exists and holds at least one record. The store is opened
	 * without being created, so a missing store throws and gives false. An empty store, such as
	 * one left when a first save failed, also gives false.
	 */
	private static boolean hasSave(int slot) {
		boolean flag = false;
		try {
			if (slot == 0) {
				slotStore = javax.microedition.rms.RecordStore
						.openRecordStore("SLOT1", false);
			}
			if (slot == 1) {
				slotStore = javax.microedition.rms.RecordStore
						.openRecordStore("SLOT2", false);
			}
			if (slot == 2) {
				slotStore = javax.microedition.rms.RecordStore
						.openRecordStore("SLOT3", false);
			}
			if (slot == 3) {
				slotStore = javax.microedition.rms.RecordStore
						.openRecordStore("SLOT4", false);
			}
			if (slot == 4) {
				slotStore = javax.microedition.rms.RecordStore
						.openRecordStore("SLOT5", false);
			}
			flag = slotStore.enumerateRecords(null, null,
					false).numRecords() > 0;
			// On success the store is closed and the field cleared here, so the check below closes
			// the store only when an exception left it open.
			slotStore.closeRecordStore();
			slotStore = null;
			System.gc();
		} catch (Exception exception) {
			flag = false;
		}
		if (slotStore != null) {
			try {
				slotStore.closeRecordStore();
			} catch (Exception exception1) {
			}
		}
		slotStore = null;
		System.gc();
		return flag;
	}

	/**
	 * Below level 5 the star count is always the player's level. After that, the first roll in a
	 * setPath call returns the level, and later rolls return level+1 when RandomUtil.nextInt(3) is
	 * below 2. The result is never less than 1.
	 */
	private static int pickStars() {
		if (Game.getLevel() < 5)
			return Game.getLevel();
		if (rollCount == 0) {
			rollCount++;
			return Game.getLevel();
		}
		int result;
		if (RandomUtil.nextInt(3) < 2) {
			result = Game.getLevel() + 1;
		} else {
			result = Game.getLevel();
		}
		return result >= 1 ? result : 1;
	}

	/**
	 * The slot holds a single record, which loadProgress reads back; it is written over in place.
	 * If writing fails, the old record stays, and a new store left empty counts as no save in
	 * hasSave.
	 */
	private static void saveProgress(int slot) {
		try {
			if (slot == 0) {
				slotStore = javax.microedition.rms.RecordStore
						.openRecordStore("SLOT1", true);
			}
			if (slot == 1) {
				slotStore = javax.microedition.rms.RecordStore
						.openRecordStore("SLOT2", true);
			}
			if (slot == 2) {
				slotStore = javax.microedition.rms.RecordStore
						.openRecordStore("SLOT3", true);
			}
			if (slot == 3) {
				slotStore = javax.microedition.rms.RecordStore
						.openRecordStore("SLOT4", true);
			}
			if (slot == 4) {
				slotStore = javax.microedition.rms.RecordStore
						.openRecordStore("SLOT5", true);
			}
			// Record layout, read back in the same order by loadProgress: 70 pairs of node state
			// and stars, then the 5 pathNodes, then currentNode, pathLength, selectedLevel and
			// maxLevel. That is 149 ints, or 596 bytes. Changing one side without the other makes
			// existing saves load wrongly.
			java.io.ByteArrayOutputStream bytearrayoutputstream = new java.io.ByteArrayOutputStream();
			java.io.DataOutputStream dataoutputstream = new java.io.DataOutputStream(
					bytearrayoutputstream);
			for (int i = 0; i < 70; i++) {
				dataoutputstream.writeInt(nodeStates[i]);
				dataoutputstream.writeInt(nodeStars[i]);
			}
			for (int j = 0; j < 5; j++) {
				dataoutputstream.writeInt(pathNodes[j]);
			}
			dataoutputstream.writeInt(currentNode);
			dataoutputstream.writeInt(pathLength);
			dataoutputstream.writeInt(selectedLevel);
			dataoutputstream.writeInt(maxLevel);
			// The old map stays until the new one is written over it, so a failed write keeps it.
			if (slotStore.getNumRecords() == 0) {
				slotStore
						.addRecord(bytearrayoutputstream.toByteArray(), 0,
								bytearrayoutputstream.toByteArray().length);
			} else {
				slotStore.setRecord(slotStore.enumerateRecords(null, null, false).nextRecordId(),
						bytearrayoutputstream.toByteArray(), 0, bytearrayoutputstream.toByteArray().length);
			}
			slotStore.closeRecordStore();
		} catch (Exception exception) {
		} finally {
			// Closes the store when an exception skipped the close above; any exception from
			// closing it again is ignored.
			if (slotStore != null) {
				try {
					slotStore.closeRecordStore();
				} catch (Exception exception1) {
				}
			}
		}
	}

	/**
	 * Reads the record written by saveProgress back into the static map fields, taking the first
	 * record the enumeration yields. If the store is missing, nothing changes. If the record ends
	 * early, the fields read before the failure keep their new values and the rest keep their old
	 * ones, since every exception is swallowed.
	 */
	private static void loadProgress(int slot) {
		try {
			if (slot == 0) {
				slotStore = javax.microedition.rms.RecordStore
						.openRecordStore("SLOT1", false);
			}
			if (slot == 1) {
				slotStore = javax.microedition.rms.RecordStore
						.openRecordStore("SLOT2", false);
			}
			if (slot == 2) {
				slotStore = javax.microedition.rms.RecordStore
						.openRecordStore("SLOT3", false);
			}
			if (slot == 3) {
				slotStore = javax.microedition.rms.RecordStore
						.openRecordStore("SLOT4", false);
			}
			if (slot == 4) {
				slotStore = javax.microedition.rms.RecordStore
						.openRecordStore("SLOT5", false);
			}
			int i = slotStore.enumerateRecords(null, null, false)
					.nextRecordId();
			byte[] rec = slotStore.getRecord(i);

			java.io.DataInputStream datainputstream = new java.io.DataInputStream(
					new java.io.ByteArrayInputStream(rec));
			for (int j = 0; j < 70; j++) {
				nodeStates[j] = datainputstream.readInt();
				nodeStars[j] = datainputstream.readInt();
			}

			for (int k = 0; k < 5; k++) {
				pathNodes[k] = datainputstream.readInt();
			}
			currentNode = datainputstream.readInt();
			pathLength = datainputstream.readInt();
			selectedLevel = datainputstream.readInt();
			maxLevel = datainputstream.readInt();
			slotStore.closeRecordStore();
		} catch (Exception exception) {
		} finally {
			if (slotStore != null) {
				try {
					slotStore.closeRecordStore();
				} catch (Exception exception1) {
				}
			}
		}
	}

	/**
	 * Acts on the keys flagged in KeyHandler. In the map state, fire, both soft keys and one
	 * direction are each checked in the same call. The cursor move and repaint still run after a
	 * soft key has switched MainCanvas to another screen.
	 */
	@Override
	public final void onKeyPressed() {
		switch (screenState) {
		default:
			break;
		case 1:
			// Fire starts the level at the cursor. Map resources are released before the level's
			// enemy sprites (nodeInfo column 4) and background (column 5) are loaded. Columns 9
			// and 6 go to BattleScene.setup together with the node's stars.
			if (KeyHandler.fireDown) {
				selectedLevel = currentNode;
				Resources.releaseMapResources();
				Resources.loadEnemySprites(nodeInfo[selectedLevel][4]);
				Resources.loadBackgroundImage(nodeInfo[selectedLevel][5]);
				BattleScene.setup(nodeStars[selectedLevel], nodeInfo[selectedLevel][9],
						nodeInfo[selectedLevel][6]);
				BattleScene.setHealBase(Game.computeIncomeAt(3, nodeStars[selectedLevel]));
				Game.setAmount(BattleScene.calcDamage(3, Game.getLevel()));
				MainCanvas.currentState = (MainCanvas.playState = new PlayScreen(canvas,
						selectedLevel));
				MainCanvas.menuState = null;
				GameBoard.initBoard();
				GameBoard.resetFirstEmpty();
				Game.refillStats();
				// This save runs after selectedLevel and currentNode point at the chosen node, so
				// the map is stored with the cursor on it. The constructor reads that currentNode
				// back as the won node when later built with resume set.
				saveProgress(Game.getSelection());
				SaveManager.savePlayerSlot(Game.getSelection());

			}
			// The right soft key opens SpellScreen and saves the map, but unlike the left soft key
			// it does not save the player slot.
			if (KeyHandler.softRightDown) {
				Resources.releaseMapResources();
				MainCanvas.currentState = (MainCanvas.shopState = new SpellScreen(canvas));
				MainCanvas.menuState = null;
				saveProgress(Game.getSelection());
			}
			if (KeyHandler.softLeftDown) {
				Resources.releaseMapResources();
				SaveManager.savePlayerSlot(Game.getSelection());
				MainCanvas.currentState = (MainCanvas.menuState = new MenuScreen(canvas));
				MainCanvas.profileState = null;
				saveProgress(Game.getSelection());
			}
			// Only one direction is applied per call, with right checked first, then left, then
			// up, then down.
			if (KeyHandler.rightDown) {
				currentNode = neighborNode(2);
			} else if (KeyHandler.leftDown) {
				currentNode = neighborNode(0);
			} else if (KeyHandler.upDown) {
				currentNode = neighborNode(1);
			} else if (KeyHandler.downDown) {
				currentNode = neighborNode(3);
			}
			canvas.repaint();
			canvas.serviceRepaints();
			break;
		// Any key on the completion screen returns to the main menu the same way the left soft key
		// does on the map.
		case 2:
			Resources.releaseMapResources();
			SaveManager.savePlayerSlot(Game.getSelection());
			MainCanvas.currentState = (MainCanvas.menuState = new MenuScreen(canvas));
			MainCanvas.profileState = null;
			saveProgress(Game.getSelection());
			break;
		}
	}

	@Override
	public final void onPointerReleased(int i) {
	}

	/**
	 * Advances the active state by one tick and asks for a repaint; the repaint is not forced at
	 * once.
	 */
	@Override
	public final void update(long l) {
		switch (screenState) {
		case 0:
			// This state lasts exactly one tick, since it always moves screenState to 1 or 2. The
			// wrapped completion text it prepares is what paint state 2 draws.
			Resources.loadMapResources();
			textBuffer.setLength(0);
			textBuffer.append(GameMidlet.stringTable.getString("GAME_DONE"));
			Resources.wrapText(textBuffer.toString());
			if (bonusUnlocked) {
				fadeTimer = 24;
				fadeFrame = 4;
				screenState = 2;
			}
			if (!bonusUnlocked) {
				screenState = 1;
			}
			bonusUnlocked = false;
			// Centres the map image: a 240-wide screen and a 200-wide map give logoX 20. backX
			// then lines up the hole sprite's right edge with the map's, for example 20 + 200 - 40
			// = 180 for a 40-wide sprite.
			int centerX = (ScreenConfig.screenWidth - Resources.mapImage.getWidth()) >> 1;
			logoX = centerX;
			logoY = 0;
			backX = ((ScreenConfig.screenWidth - Resources.mapImage.getWidth()) >> 1) +
			Resources.mapImage.getWidth() - Resources.mapHoleSprite.getWidth();
			GameMidlet.sound.stopAll();
			canvas.repaint();
			break;
		case 1:
			// frameIndex cycles from 0 to 7 and is drawn as selector frames 0 to 3; the same state
			// bounces animFrame for the arrow button.
			frameIndex++;
			if (frameIndex > 7) {
				frameIndex = 0;
			}
			animFrame = animFrame + animDir;
			if (animFrame > 14) {
				animDir = -animDir;
			}
			if (animFrame == 0) {
				animDir = -animDir;
			}
			idleFrame++;
			if (idleFrame > 11) {
				idleFrame = 0;
			}
			canvas.repaint();
			break;
		case 2:
			// fadeFrame steps down from 4 to 0 and then stays there. With the timer starting at
			// 24, it reaches 2 after 10 ticks (timer 14), 1 at timer 9 and 0 at timer 4.
			fadeTimer--;
			if (fadeTimer <= 0) {
				fadeTimer = 0;
			}
			fadeFrame = fadeTimer / 5;
			canvas.repaint();
			break;
		}
	}

	/**
	 * Draws the active state; state 0 draws nothing, since update leaves it after one tick.
	 */
	@Override
	public final void paint(Graphics g) {
		switch (screenState) {
		default:
			break;
		case 1:
		{
			// Layering order is map, difficulty hole, legend, selector, node markers, then bars
			// and controls, so later items cover earlier ones, including markers drawn over the
			// selector.
			g.drawImage(Resources.mapImage, logoX, 0, 0);
			if (difficulty < 3 && difficulty >= 0) {
				Resources.mapHoleSprite.setFrame(difficulty);
				Resources.mapHoleSprite.setPosition(backX, 0);
				Resources.mapHoleSprite.paint(g);
			}
			g.drawImage(Resources.mapLegendImage, logoX, 0, 0);
			Resources.mapSelectorSprite.setFrame(frameIndex >> 1);
			Resources.mapSelectorSprite.setPosition(nodePositions[currentNode][0]
					- spriteOffsetX, nodePositions[currentNode][1]
					- spriteOffsetY);
			Resources.mapSelectorSprite.paint(g);
			for (int k1 = 0; k1 < 69; k1++) {
				if (nodeStates[k1] == -1) {
					continue;
				}
				if (nodeStates[k1] == 99) {
					// A reachable marker compares the player's level with the node's stars. At
					// level 10, stars 11 give frame 6, stars 10 give frame 5 and stars 9 give
					// frame 4. Completed nodes use frame 8, and hidden nodes were skipped above.
					int frame = Game.getLevel() > nodeStars[k1] ? 4
							: Game.getLevel() == nodeStars[k1] ? 5
									: Game.getLevel() < nodeStars[k1] ? 6 : 0;
					Resources.mapPointsSprite.setFrame(frame);
				}
				if (nodeStates[k1] == 100) {
					Resources.mapPointsSprite.setFrame(8);
				}
				Resources.mapPointsSprite.setPosition(nodePositions[k1][0],
						nodePositions[k1][1]);
				Resources.mapPointsSprite.paint(g);
			}

			Resources.paintOrnament(g, false);
			Resources.paintLeftIcon(2, g);
			Resources.paintRightIcon(4, g);
			// Parsed as (screenWidth - image height) >> 1, because minus binds tighter than shift;
			// for example, 176 and 40 give 68.
			int menuXx = ScreenConfig.screenWidth - Resources.menuSelectionImage.getHeight() >> 1;
			// Top of the bottom bar plus the per-size verticalShift; onPointerPressed computes the
			// same y for its fire zone.
			int selecY = (ScreenConfig.screenHeight - Resources.bottomBarHeight) + verticalShift;

			// Compact layout: the selection image sits at menuXx, selecY, with left, right, up and
			// down arrows placed itemSpacing pixels beyond it on each side.
			if (!wideLayout) {
				g.drawImage(Resources.menuSelectionImage, menuXx,selecY,0);
				if (Resources.menuArrowsUdSprite != null) {
					Resources.menuArrowsSprite.setFrame(1);
					Resources.menuArrowsSprite.setPosition(menuXx - Resources.menuArrowsWidth - itemSpacing, selecY);
					Resources.menuArrowsSprite.paint(g);
					Resources.menuArrowsSprite.setFrame(0);
					Resources.menuArrowsSprite.setPosition((menuXx + Resources.menuArrowsHeight) + itemSpacing, selecY);
					Resources.menuArrowsSprite.paint(g);
					Resources.menuArrowsUdSprite.setFrame(0);
					Resources.menuArrowsUdSprite.setPosition(menuXx, selecY - Resources.menuArrowsUdHeight - itemSpacing);
					Resources.menuArrowsUdSprite.paint(g);
					Resources.menuArrowsUdSprite.setFrame(1);
					Resources.menuArrowsUdSprite.setPosition(menuXx, Resources.menuArrowsUdHeight + selecY + itemSpacing);
					Resources.menuArrowsUdSprite.paint(g);
				}
				// Without the up/down sprite, only the left and right arrows are drawn, at a fixed
				// 5-pixel gap, and onPointerPressed sets no direction zones.
				if (Resources.menuArrowsUdSprite == null) {
					Resources.menuArrowsSprite.setFrame(1);
					Resources.menuArrowsSprite.setPosition((menuXx - Resources.menuArrowsWidth) - 5, selecY);
					Resources.menuArrowsSprite.paint(g);
					Resources.menuArrowsSprite.setFrame(0);
					Resources.menuArrowsSprite.setPosition(menuXx + Resources.menuArrowsHeight + 5, selecY);
					Resources.menuArrowsSprite.paint(g);
				}

			}

			// Wide layout: the arrows sit at the middle of each screen edge, matching the 3x3
			// touch grid in onPointerPressed, and a SELECT label fills the bottom bar.
			if (wideLayout && Resources.menuArrowsUdSprite != null) {
				Resources.menuArrowsSprite.setFrame(1);
				Resources.menuArrowsSprite.setPosition(0, ScreenConfig.screenHeight - Resources.menuArrowsHeight >> 1);
				Resources.menuArrowsSprite.paint(g);
				Resources.menuArrowsSprite.setFrame(0);
				Resources.menuArrowsSprite.setPosition(ScreenConfig.screenWidth - Resources.menuArrowsWidth, ScreenConfig.screenHeight - Resources.menuArrowsHeight >> 1);
				Resources.menuArrowsSprite.paint(g);
				Resources.menuArrowsUdSprite.setFrame(0);
				Resources.menuArrowsUdSprite.setPosition(ScreenConfig.screenWidth - Resources.menuArrowsWidth >> 1, 0);
				Resources.menuArrowsUdSprite.paint(g);
				Resources.menuArrowsUdSprite.setFrame(1);
				Resources.menuArrowsUdSprite.setPosition(ScreenConfig.screenWidth - Resources.menuArrowsWidth >> 1, (ScreenConfig.screenHeight - Resources.menuArrowsHeight) - Resources.bottomBarHeight);
				Resources.menuArrowsUdSprite.paint(g);
				// Centres one text line vertically in the bottom bar: a 30-pixel bar and a
				// 14-pixel line give 8.
				int k2 = (Resources.bottomBarHeight - FontManager.lineHeight) >> 1;
				String s = GameMidlet.stringTable.getString("SELECT");
				FontManager.drawText(s,
				(ScreenConfig.screenWidth - FontManager.measureWidth(s, 0)) >> 1,
				k2 + (ScreenConfig.screenHeight - Resources.bottomBarHeight), 0, g);
			}
			// The three labels are a quarter of the legend height apart, so an 80-pixel legend
			// puts them at textY, textY + 20 and textY + 40.
			int lineOffset = Resources.mapLegendImage.getHeight() / 4;
			String levelName = null;
			String levelLabels[] = {
				GameMidlet.stringTable.getString("EASY"), GameMidlet.stringTable.getString("MEDIUM"), GameMidlet.stringTable.getString("HARD") };
			for (int l1 = 0; l1 < 3; l1++) {
				levelName = levelLabels[l1];
				FontManager.drawText(
				levelName, textX,
				l1 * lineOffset + textY, 0, g);
			}

			if (Resources.arrowButtonSprite != null) {
				// animFrame 0 to 15 shifted by 2 gives frames 0 to 3. The button sits 5 pixels in
				// from the right edge and rests on the top of the bottom bar.
				Resources.arrowButtonSprite.setFrame(animFrame >> 2);
				Resources.arrowButtonSprite.setPosition((ScreenConfig.screenWidth - Resources.arrowButtonWidth) - 5, (ScreenConfig.screenHeight - Resources.bottomBarHeight) - Resources.arrowButtonHeight);
				Resources.arrowButtonSprite.paint(g);
			}
		}
			break;

		case 2:
		{
			int yPos = 0;
			g.drawImage(Resources.mapImage, logoX, logoY, 0);
			// The hole sprite appears once fadeFrame drops below 3, and its frame follows
			// fadeFrame down to 0.
			if (fadeFrame < 3) {
				Resources.mapHoleSprite.setFrame(fadeFrame);
				Resources.mapHoleSprite.setPosition(backX, 0);
				Resources.mapHoleSprite.paint(g);
			}

			// Places the window so its bottom sits 5 pixels above the bottom bar.
			yPos = (ScreenConfig.screenHeight - Resources.windowHeight) - 5 - Resources.bottomBarHeight;
			Resources.paintWindow(yPos, g);
			// Starts the wrapped text where a window six items wide begins when centred: a
			// 240-pixel screen and 30-pixel items give 30.
			int k6 = (ScreenConfig.screenWidth - Resources.windowItemWidth * 6) >> 1;
			Resources.paintTextLines(g, k6, yPos + FontManager.lineHeight);
			Resources.paintOrnament(g, false);

			Resources.paintLeftIcon(1, g);
		}
			break;
		}
	}

	@Override
	public final void onHide() {
	}

	/**
	 * Turns a tap into KeyHandler flags and passes it to onKeyPressed. The soft button areas are
	 * tested first. Fire and direction zones are tested only when the up/down arrow sprite is
	 * loaded, and a tap outside every zone calls nothing.
	 */
	@Override
	public final void onPointerPressed(int x, int y) {
		if (Resources.isLeftButtonArea(x, y)) {
			KeyHandler.softRightDown = false;
			KeyHandler.softLeftDown = true;
			onKeyPressed();
			return;
		} else if (Resources.isRightButtonArea(x, y)) {
			KeyHandler.softLeftDown = false;
			KeyHandler.softRightDown = true;
			onKeyPressed();
			return;
		} else if (Resources.menuArrowsUdSprite != null) {
			int posX0 = 0, posY0 = 0, posX1 = 0, posY1 = 0;
			if (wideLayout) {
				// the screen is split into a 3x3 grid of touch zones
				posX0 = ScreenConfig.screenWidth / 3;
				posY0 = ScreenConfig.screenHeight / 3;
				// Cell column and row. On 240x320 the cells are 80 by 106 pixels, so a tap at
				// (200, 150) gives column 2, row 1 and moves right. The corner cells and the
				// centre cell match nothing.
				posX1 = x / posX0;
				posY1 = y / posY0;
				KeyHandler.softRightDown = false;
				KeyHandler.softLeftDown = false;
				KeyHandler.fireDown = false;
				KeyHandler.leftDown = false;
				KeyHandler.rightDown = false;
				KeyHandler.upDown = false;
				KeyHandler.downDown = false;
				// The bottom bar is tested before the grid, so a tap there fires even inside the
				// bottom-centre cell that would otherwise mean down.
				if (y > ScreenConfig.screenHeight - Resources.bottomBarHeight) {
					KeyHandler.fireDown = true;
					onKeyPressed();
					return;
				} else if (posX1 == 2 && posY1 == 1) {
					KeyHandler.rightDown = true;
					onKeyPressed();
					return;
				} else if (posX1 == 0 && posY1 == 1) {
					KeyHandler.leftDown = true;
					onKeyPressed();
					return;
				} else if (posX1 == 1 && posY1 == 0) {
					KeyHandler.upDown = true;
					onKeyPressed();
					return;
				} else if (posX1 == 1 && posY1 == 2) {
					KeyHandler.downDown = true;
					onKeyPressed();
					return;
				}
			} else if (!wideLayout) {
				// The fire zone is a square twice itemSpacing wide, centred on the selection
				// image. With a 40-pixel image on a 176-wide screen, startX is 68 and fire covers
				// x from 78 to 98; taps level with it to the right or left, or in line with it
				// above or below, are the four directions.
				posX0 = itemSpacing << 1;
				posY0 = itemSpacing << 1;
				int startX = (ScreenConfig.screenWidth - Resources.menuSelectionImage.getHeight()) >>1;
				int startY = (ScreenConfig.screenHeight - Resources.bottomBarHeight) + verticalShift;
				posX1 = startX + (Resources.menuSelectionImage.getHeight() >> 1) - (posX0 >> 1);
				posY1 = startY + (Resources.menuSelectionImage.getHeight() >> 1) - (posY0 >> 1);
				// All bounds are strict, so a tap exactly on a zone edge matches no zone and
				// leaves the flags unchanged.
				if (x > posX1 && x < posX1 + posX0 && y > posY1
						&& y < posY1 + posY0) {
					KeyHandler.softRightDown = false;
					KeyHandler.softLeftDown = false;
					KeyHandler.fireDown = true;
					KeyHandler.leftDown = false;
					KeyHandler.rightDown = false;
					KeyHandler.upDown = false;
					KeyHandler.downDown = false;
					onKeyPressed();
					return;
				} else if (x > posX1 + posX0 && x < ScreenConfig.screenWidth
						&& y > posY1 && y < posY1 + posY0) {
					KeyHandler.softRightDown = false;
					KeyHandler.softLeftDown = false;
					KeyHandler.fireDown = false;
					KeyHandler.leftDown = false;
					KeyHandler.rightDown = true;
					KeyHandler.upDown = false;
					KeyHandler.downDown = false;
					onKeyPressed();
					return;
				} else if (x > 0 && x < posX1 && y > posY1
						&& y < posY1 + posY0) {
					KeyHandler.softRightDown = false;
					KeyHandler.softLeftDown = false;
					KeyHandler.fireDown = false;
					KeyHandler.leftDown = true;
					KeyHandler.rightDown = false;
					KeyHandler.upDown = false;
					KeyHandler.downDown = false;
					onKeyPressed();
					return;
				} else if (x > posX1 && x < posX1 + posX0 && y > 0
						&& y < posY1) {
					KeyHandler.softRightDown = false;
					KeyHandler.softLeftDown = false;
					KeyHandler.fireDown = false;
					KeyHandler.leftDown = false;
					KeyHandler.rightDown = false;
					KeyHandler.upDown = true;
					KeyHandler.downDown = false;
					onKeyPressed();
					return;
				} else if (x > posX1 && x < posX0 + posX1 && y > posY1 + posY0
						&& y < ScreenConfig.screenHeight) {
					KeyHandler.softRightDown = false;
					KeyHandler.softLeftDown = false;
					KeyHandler.fireDown = false;
					KeyHandler.leftDown = false;
					KeyHandler.rightDown = false;
					KeyHandler.upDown = false;
					KeyHandler.downDown = true;
					onKeyPressed();
					return;
				}
			}
		}
		return;
	}

	@Override
	public final void onKeyReleased() {
	}
}
