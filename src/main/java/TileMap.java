/*
 * Holds a tile map decoded from a packed resource and converts between three coordinate systems:
 * world units (pixels shifted left by 12), screen pixels around the scrolled camera, and map
 * pixels used for tile lookups. loadMap fills per-set visual and object layers, a tile flag table
 * and collision tables, then calls computeScale, which sets the static scaleX, scaleY and camera
 * limits that isBlocked and screenToWorld depend on, so loading must come first. spawnObjects
 * walks the first object layer to place units and the player start. moveWithCollision tests four
 * edge probes of a box against fixed world limits through moveWithinBounds. The scroll position,
 * scales, camera limits and scratch vectors are static, so every instance shares them.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileMap {
	/**
	 * Camera centre in world units; worldToScreen puts a world point equal to it at the middle of
	 * the screen.
	 */
	public static int scrollX = 0, scrollY = 0;
	/**
	 * 16.16 factor set by computeScale as 16 times scaleXPerLayer[0]; that entry is 65536, so a
	 * successful computeScale leaves this at 1048576, which turns the fixed-point multiply in
	 * isBlocked into a divide by 4096.
	 */
	private static int scaleX;
	private static int scaleY;
	/**
	 * Screen size in world units, that is pixels shifted left by 12.
	 */
	public static final int screenWidthFixed = (ClipStack.screenWidth << 12);
	public static final int screenHeightFixed = (ClipStack.screenHeight << 12);
	public int spawnX = 0, spawnY = 0;
	public int offsetX = 0, offsetY = -40000000;
	public int tileSetCount;
	/**
	 * One row-major array per tile set, cell (x, y) at y * mapWidths[i] + x; isBlocked reads
	 * visual cells as a tile type in the low 8 bits, a mirror flag in bit 8 and -1 for empty.
	 */
	private short[][] visualLayers;
	private short[][] objectLayers;
	private int[] tileFlags; // 4 bytes per tile
	private int[][] collisionBoundsA, collisionBoundsB; // mapWidth * 4 entries per collision layer
	/**
	 * Replaced by the count read in loadMap.
	 */
	private int collisionLayerCount = 20;
	private int[] usedLayers;
	/**
	 * 16.16 ratio of each set's scrollable width in tiles (map width minus tiles per screen) to
	 * that of set 0.
	 */
	private int[] scaleXPerLayer;
	private int[] scaleYPerLayer;
	private int[] mapWidths;
	private int[] mapHeights;
	private int[] mapPixelWidths;
	public int[] mapPixelHeights;
	/**
	 * World position of the far map edge less one screen, set by computeScale.
	 */
	public static int cameraMaxX, cameraMaxY;
	private String tileSetName;
	private String tileSetName2;
	private Image tileImage;
	/**
	 * Overwritten by every tile set read, so the last set's size is kept, while isBlocked applies
	 * it to layer 0.
	 */
	private int tileWidth;
	public int tileHeight;
	/**
	 * Display tile size in pixels, forced to 21 by computeScale and spawnObjects; the limits in
	 * moveWithinBounds and paintBorders scale with it, so they are all 0 until it is set.
	 */
	private int realTileWidth = 0, realTileHeight = 0;
	/**
	 * Static scratch vectors shared by every instance; their contents hold only until the next
	 * call that writes them.
	 */
	private static int[] lastPoint = new int[2];
	public static int[] lastDelta = new int[2];
	private static int[] scaledPoint = new int[2];
	private static int[] probeA = new int[2];
	private static int[] probeB = new int[2];
	private static int[] accumulatedDelta = new int[2];

	/**
	 * Before loadMap the scale arrays are null; the exception is caught inside computeScale, so
	 * scaleX, scaleY and the camera limits stay as they were while realTileWidth still becomes 21.
	 */
	public final void refresh() {
		computeScale();
	}

	public final void releaseImage() {
		tileImage = null;
	}

	/**
	 * Paints bands in colour 66345 beyond the left, right and bottom map edges, each edge a fixed
	 * multiple of realTileWidth mapped through worldToScreen; a band is drawn only if its edge is
	 * on screen.
	 */
	public final void paintBorders(final Graphics graphics) {
		final int[] worldPos = new int[2];
		final int[] screenPos = new int[2];
		worldPos[0] = (15300 * realTileWidth);
		worldPos[1] = (-16000 * realTileWidth);
		worldToScreen(screenPos, worldPos);
		graphics.setColor(66345);
		if (screenPos[0] > 0) {
			graphics.fillRect(0, screenPos[1], screenPos[0],
					ClipStack.screenHeight - screenPos[1]);
		}
		worldPos[0] = (740000 * realTileWidth);
		worldPos[1] = (-16000 * realTileWidth);
		worldToScreen(screenPos, worldPos);
		if (screenPos[0] < ClipStack.screenWidth) {
			graphics.fillRect(screenPos[0], screenPos[1],
					ClipStack.screenWidth - screenPos[0],
					ClipStack.screenHeight - screenPos[1]);
		}
		worldPos[0] = (739000 * realTileWidth);
		worldPos[1] = (223000 * realTileWidth);
		worldToScreen(screenPos, worldPos);
		// The bottom band spans the full screen width from the edge's row down.
		if (screenPos[1] < ClipStack.screenHeight) {
			graphics.fillRect(0, screenPos[1], ClipStack.screenWidth,
					ClipStack.screenHeight - screenPos[1]);
		}
	}

	public final void updateOffsets() {
		// offsetX is minus scrollX in whole pixels: the inner product multiplies by 16.0 and the
		// outer shift drops 16 fraction bits, rounding toward zero, which divides by 4096. With
		// scrollX 40960 the product is 655360, the shift gives 10, and offsetX is -10.
		this.offsetX = -((((scrollX ^ 1048576) & 134217728) != 0 ? -(int) (1048576L
				* -scrollX >> 16)
				: (int) (1048576L * scrollX >> 16)) < 0 ? -(-(((scrollX ^ 1048576) & 134217728) != 0 ? -(int) (1048576L * -scrollX >> 16)
				: (int) (1048576L * scrollX >> 16)) >> 16)
				: (((scrollX ^ 1048576) & 134217728) != 0 ? -(int) (1048576L * -scrollX >> 16)
				: (int) (1048576L * scrollX >> 16)) >> 16);
		// The same conversion for the vertical scroll.
		this.offsetY = -((((scrollY ^ 1048576) & 134217728) != 0 ? -(int) (1048576L
				* -scrollY >> 16)
				: (int) (1048576L * scrollY >> 16)) < 0 ? -(-(((scrollY ^ 1048576) & 134217728) != 0 ? -(int) (1048576L * -scrollY >> 16)
				: (int) (1048576L * scrollY >> 16)) >> 16)
				: (((scrollY ^ 1048576) & 134217728) != 0 ? -(int) (1048576L * -scrollY >> 16)
				: (int) (1048576L * scrollY >> 16)) >> 16);
	}

	public final void loadMap(final String resourceName) {
		// The key is the text from the second character up to the first dot, upper-cased, so
		// "/level1.map" looks up "LEVEL1".
		final String resourceKey = resourceName
				.substring(1, resourceName.indexOf("."));
		final ResourceReader resourceData = Game.resources
				.get(resourceKey.toUpperCase());
		final byte[] data = resourceData.data;
		final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
				data, 0, resourceData.size);
		final DataInputStream dataInputStream = new DataInputStream(
				byteArrayInputStream);
		// Any exception, such as a short stream or a run overrunning a layer, ends loading
		// silently: fields stay filled up to that point and computeScale does not run.
		try {
			this.tileSetCount = dataInputStream.readInt();
			this.scaleXPerLayer = new int[this.tileSetCount];
			this.scaleYPerLayer = new int[this.tileSetCount];
			this.mapWidths = new int[this.tileSetCount];
			this.mapHeights = new int[this.tileSetCount];
			this.mapPixelWidths = new int[this.tileSetCount];
			this.mapPixelHeights = new int[this.tileSetCount];
			this.visualLayers = new short[this.tileSetCount][];
			this.objectLayers = new short[this.tileSetCount][];
			for (int i = 0; i < this.tileSetCount; i++) {
				if (i == 0) {
					// Only two names are kept: the first set's and the most recent later one.
					this.tileSetName = dataInputStream.readUTF();
					new StringBuffer().append("strTileSet=").append(this.tileSetName).toString();
				} else {
					this.tileSetName2 = dataInputStream.readUTF();
					new StringBuffer().append("strTileSet2=").append(this.tileSetName2).toString();
				}
				this.mapWidths[i] = dataInputStream.readInt();
				this.mapHeights[i] = dataInputStream.readInt();
				this.tileWidth = dataInputStream.readInt();
				this.tileHeight = dataInputStream.readInt();
				new StringBuffer().append("MAP WIDTH: ").append(this.mapWidths[i]).append(" HEIGHT: ")
						.append(this.mapHeights[i]).append(" tileWIDTH: ").append(this.tileWidth)
						.append(" tileHEIGHT: ").append(this.tileHeight).toString();
				this.mapPixelWidths[i] = this.mapWidths[i] * this.tileWidth;
				this.mapPixelHeights[i] = this.mapHeights[i] * this.tileHeight;
				this.visualLayers[i] = new short[this.mapHeights[i]
						* this.mapWidths[i]];
				for (int y = 0; y < this.mapHeights[i]; y++) {
					for (int x = 0; x < this.mapWidths[i]; x++) {
						this.visualLayers[i][y * this.mapWidths[i] + x] = dataInputStream
								.readShort();
						// -275 marks a run: count followed by the repeated value
						if (this.visualLayers[i][y * this.mapWidths[i] + x] == -275) {
							// A run gives a length and a value, written into that many cells from
							// the current one; x then jumps to the run's last cell so x++ moves
							// past it. With count 5 at x 2, cells 2 to 6 get the value and reading
							// resumes at x 7. A run past the row end spills into the next row,
							// whose cells are then read over, and a count of 0 makes the same cell
							// be read again.
							final short count = dataInputStream.readShort();
							final short indexVal = dataInputStream.readShort();
							for (int j = 0; j < count; j++) {
								this.visualLayers[i][y * this.mapWidths[i] + x
										+ j] = indexVal;
							}
							x += count - 1;
						}
					}
				}
				// The object layer uses the same run encoding.
				this.objectLayers[i] = new short[this.mapHeights[i]
						* this.mapWidths[i]];
				for (int y = 0; y < this.mapHeights[i]; y++) {
					for (int x = 0; x < this.mapWidths[i]; x++) {
						this.objectLayers[i][y * this.mapWidths[i] + x] = dataInputStream
								.readShort();
						if (this.objectLayers[i][y * this.mapWidths[i] + x] == -275) {
							final short count = dataInputStream.readShort();
							final short indexVal = dataInputStream.readShort();
							for (int j = 0; j < count; j++) {
								this.objectLayers[i][y * this.mapWidths[i] + x
										+ j] = indexVal;
							}
							x += count - 1;
						}
					}
				}
				// Only the first set carries the flag, collision and used-layer tables.
				if (i == 0) {
					final int numFlags = dataInputStream.readInt();
					// Four flags per tile type, each a signed byte widened to int, looked up by
					// isBlocked as type * 4 + quarter.
					this.tileFlags = new int[numFlags << 2];
					for (int j = 0; j < numFlags; j++) {
						for (int k = 0; k < 4; k++) {
							this.tileFlags[(j << 2) + k] = dataInputStream.readByte();
						}
					}
					this.collisionLayerCount = dataInputStream.readInt();
					new StringBuffer().append("Collision Layers: ").append(this.collisionLayerCount).toString();
					// Sized by set 0's width, four entries per column, and read as interleaved A,
					// B pairs.
					this.collisionBoundsA = new int[this.collisionLayerCount][this.mapWidths[0] << 2];
					this.collisionBoundsB = new int[this.collisionLayerCount][this.mapWidths[0] << 2];
					for (int j = 0; j < this.collisionLayerCount; j++) {
						for (int k = 0; k < this.mapWidths[0] << 2; k++) {
							this.collisionBoundsA[j][k] = dataInputStream.readInt();
							this.collisionBoundsB[j][k] = dataInputStream.readInt();
						}
					}
					final int layersUsedCount = dataInputStream.readInt();
					this.usedLayers = new int[layersUsedCount];
					for (int j = 0; j < layersUsedCount; j++) {
						this.usedLayers[j] = dataInputStream.readInt();
						new StringBuffer().append("layersUsedArray[").append(j).append("]=")
								.append(this.usedLayers[j]).toString();
					}
				}
			}
			this.computeScale();
		} catch (Exception ex) {
		}
	}

	private void computeScale() {
		try {
			// The display tile size is fixed at 21 pixels whatever tileWidth the map holds.
			this.realTileHeight = 21;
			this.realTileWidth = 21;
			new StringBuffer().append("realTileWidth=").append(this.realTileWidth).toString();
			this.realTileHeight = this.realTileWidth;
			final int screenTileWidth = ClipStack.screenWidth
					/ this.realTileWidth;
			final int screenTileHeight = ClipStack.screenHeight
					/ this.realTileHeight;
			new StringBuffer().append("screen_tile_width=").append(screenTileWidth).toString();
			new StringBuffer().append("screen_tile_height=").append(screenTileHeight).toString();
			for (int i = 0; i < this.tileSetCount; i++) {
				// With a set-0 width of 100, a set width of 55 and 11 tiles per screen, the ratio
				// is (44 << 32) / (89 << 16) = 32399, about 0.49; for set 0 numerator and
				// denominator match, giving 65536.
				if (this.mapWidths[0] - screenTileWidth != 0) {
					this.scaleXPerLayer[i] = (int) (((long) (this.mapWidths[i]
							- screenTileWidth << 16) << 16) / (this.mapWidths[0]
							- screenTileWidth << 16));
				} else
					this.scaleXPerLayer[i] = 65536;
				if (this.mapHeights[0] - screenTileHeight != 0) {
					this.scaleYPerLayer[i] = (int) (((long) (this.mapHeights[i]
							- screenTileHeight << 16) << 16) / (this.mapHeights[0]
							- screenTileHeight << 16));
				} else
					this.scaleYPerLayer[i] = 65536;
				new StringBuffer().append("mapXScale[").append(i).append("]=")
						.append(FixedParser.format(this.scaleXPerLayer[i])).toString();
				new StringBuffer().append("mapYScale[").append(i).append("]=")
						.append(FixedParser.format(this.scaleYPerLayer[i])).toString();
			}
			// Fixed-point multiply of 16.0 by the set-0 ratio, giving the 16.16 factor isBlocked
			// and screenToWorld use.
			scaleX = ((1048576 ^ this.scaleXPerLayer[0]) & 134217728) != 0 ? -(int) (-1048576L * this.scaleXPerLayer[0] >> 16)
					: (int) (1048576L * this.scaleXPerLayer[0] >> 16);
			scaleY = ((1048576 ^ this.scaleYPerLayer[0]) & 134217728) != 0 ? -(int) (-1048576L * this.scaleYPerLayer[0] >> 16)
					: (int) (1048576L * this.scaleYPerLayer[0] >> 16);
			this.scaledPoint[0] = this.mapPixelWidths[0];
			this.scaledPoint[1] = this.mapPixelHeights[0];
			screenToWorld(this.scaledPoint, this.scaledPoint);
			// cameraMax is the world position of the far map edge minus one screen. With a 1600 px
			// map and a 240 px screen, this is (1600-240-120)<<12 = 5079040.
			this.scaledPoint[0] = this.mapPixelWidths[0]
					- ClipStack.screenWidth;
			this.scaledPoint[1] = this.mapPixelHeights[0]
					- ClipStack.screenHeight;
			screenToWorld(this.scaledPoint, this.scaledPoint);
			cameraMaxX = this.scaledPoint[0];
			cameraMaxY = this.scaledPoint[1];
		} catch (Exception ex) {
			new StringBuffer()
					.append("\n\n*******************************************************\nError calculating tileset scale ")
					.append(this.tileSetName)
					.append("\n*******************************************************\n\n").toString();
		}
	}

	/**
	 * Answers whether a world position lies on a solid quarter of a layer-0 tile; positions left,
	 * right or below the map count as solid.
	 */
	public final boolean isBlocked(int x, int y) {
		// Converts world units to map pixels: multiplying by scaleX and dropping 16 bits divides
		// by 4096, then half the screen is added back, undoing the centring used in spawnObjects.
		// On a 240 px screen, world x 122880 becomes 30 + 120 = 150.
		x = ((x ^ TileMap.scaleX) & 134217728) != 0 ? -(int) (-x * (long) TileMap.scaleX >> 16)
				: (int) (x * (long) TileMap.scaleX >> 16);
		y = ((y ^ TileMap.scaleY) & 134217728) != 0 ? -(int) (-y * (long) TileMap.scaleY >> 16)
				: (int) (y * (long) TileMap.scaleY >> 16);
		x = (x < 0 ? -(-x >> 16) : x >> 16) + (ClipStack.screenWidth >> 1);
		y = (y < 0 ? -(-y >> 16) : y >> 16) + (ClipStack.screenHeight >> 1);
		final int mapWidth = this.mapWidths[0];
		final short[] layerData = this.visualLayers[0];
		// posX is 4*(x - tileWidth/8)/tileWidth in 16.16, so tileX counts quarter tiles. With
		// tileWidth 16 and x 20, posX is 4.5, so tileX is 4: column 1, quarter 0.
		final int posX = (int) (262144L * (x - this.tileWidth / 8) / this.tileWidth);
		final int tileX = (posX < 0 ? -(-posX >> 16) : posX >> 16);
		final int tileColumn = tileX / 4;
		final int quarter = tileX % 4;
		final int tileY = y / this.tileHeight;
		if (tileColumn >= 0 && tileColumn < mapWidth
				&& tileY < this.mapHeights[0]) {
			final int tilePos = tileY * mapWidth + tileColumn;
			// Columns are already in range, so a negative index means a row above the map.
			if (tilePos < 0)
				return true;
			final short raw = layerData[tilePos];
			// An empty cell (-1) is passable.
			if (raw != -1) {
				// Bit 8 marks a mirrored tile, so its quarter flags are read from the other end (3
				// - quarter).
				final boolean flipped = (raw & 256) != 0;
				final int tileType = raw & 255;
				final int index = flipped ? (tileType << 2)
						+ (3 - quarter) : (tileType << 2) + quarter;
				final int cornerFlags = this.tileFlags[index];
				// A flag above 112 counts as solid; smaller values, including negative widened
				// bytes, do not.
				if (cornerFlags > 112)
					return true;
			}
			return false;
		}
		return true;
	}

	/**
	 * Accepts toPos only within fixed world limits scaled by realTileWidth: x from 16300 to 739000
	 * times it and y at most 224000 times it, with no minimum y. With realTileWidth 21 these are
	 * 342300, 15519000 and 4704000.
	 */
	public final boolean moveWithinBounds(final int[] fromPos, final int[] toPos) {
		// lastDelta, the way back from toPos, is written on every call, so that moveWithCollision
		// sums the blocked moves' own deltas.
		lastDelta[0] = fromPos[0] - toPos[0];
		lastDelta[1] = fromPos[1] - toPos[1];
		FixedMath.normalizeVector(lastDelta, lastDelta);
		if (toPos[0] < 16300 * this.realTileWidth)
			return false;
		if (toPos[0] > 739000 * this.realTileWidth)
			return false;
		if (toPos[1] > 224000 * this.realTileWidth)
			return false;
		// lastPoint is written only when the move is accepted.
		lastPoint[0] = fromPos[0];
		lastPoint[1] = fromPos[1];
		return true;
	}

	/**
	 * Tests the box's four edge midpoints and returns true only when none leaves the world limits;
	 * otherwise lastDelta is set from the blocked edges' deltas.
	 */
	public final boolean moveWithCollision(final int[] fromPos,
			final int[] toPos, final int halfWidth, final int halfHeight) {
		int collisionCount = 0;
		accumulatedDelta[0] = 0;
		accumulatedDelta[1] = 0;
		// Each pass moves both points by the same offset, so all four probes share one from-to
		// difference and every blocked probe adds the same vector.
		for (int i = 0; i < 4; i++) {
			probeA[0] = fromPos[0];
			probeA[1] = fromPos[1];
			probeB[0] = toPos[0];
			probeB[1] = toPos[1];
			switch (i) {
			case 0:
				probeA[0] -= halfWidth;
				probeB[0] -= halfWidth;
				break;
			case 1:
				probeA[0] += halfWidth;
				probeB[0] += halfWidth;
				break;
			case 2:
				probeA[1] -= halfHeight;
				probeB[1] -= halfHeight;
				break;
			case 3:
				probeA[1] += halfHeight;
				probeB[1] += halfHeight;
				break;
			}
			if (!moveWithinBounds(probeA, probeB)) {
				collisionCount++;
				accumulatedDelta[0] = accumulatedDelta[0]
						+ TileMap.lastDelta[0];
				accumulatedDelta[1] = accumulatedDelta[1]
						+ TileMap.lastDelta[1];
			}
		}
		// With no block, lastDelta keeps the value written for the last probe, the bottom edge.
		if (collisionCount > 0) {
			FixedMath.normalizeVector(TileMap.lastDelta, accumulatedDelta);
		}
		return collisionCount == 0;
	}

	/**
	 * Screen position is (world - scroll) divided by 4096, rounded toward zero, plus half the
	 * screen; with world - scroll 81920 on a 240 px screen, x is 20 + 120 = 140.
	 */
	public static void worldToScreen(final int[] screenPos, final int[] worldPos) {
		screenPos[0] = (((((worldPos[0] - scrollX) ^ 1048576) & 134217728) != 0 ? -(int) (1048576L
				* -(worldPos[0] - scrollX) >> 16)
				: (int) (1048576L * (worldPos[0] - scrollX) >> 16)) < 0 ? -(-(((((worldPos[0] - scrollX) ^ 1048576) & 134217728) != 0 ? -(int) (1048576L * -(worldPos[0] - scrollX) >> 16)
				: (int) (1048576L * (worldPos[0] - scrollX) >> 16)) >> 16))
				: (((((worldPos[0] - scrollX) ^ 1048576) & 134217728) != 0 ? -(int) (1048576L * -(worldPos[0] - scrollX) >> 16)
				: (int) (1048576L * (worldPos[0] - scrollX) >> 16)) >> 16))
				+ (ClipStack.screenWidth >> 1);
		screenPos[1] = (((((worldPos[1] - scrollY) ^ 1048576) & 134217728) != 0 ? -(int) (1048576L
				* -(worldPos[1] - scrollY) >> 16)
				: (int) (1048576L * (worldPos[1] - scrollY) >> 16)) < 0 ? -(-(((((worldPos[1] - scrollY) ^ 1048576) & 134217728) != 0 ? -(int) (1048576L * -(worldPos[1] - scrollY) >> 16)
				: (int) (1048576L * (worldPos[1] - scrollY) >> 16)) >> 16))
				: (((((worldPos[1] - scrollY) ^ 1048576) & 134217728) != 0 ? -(int) (1048576L * -(worldPos[1] - scrollY) >> 16)
				: (int) (1048576L * (worldPos[1] - scrollY) >> 16)) >> 16))
				+ (ClipStack.screenHeight >> 1);
	}

	/**
	 * Subtracts half the screen, shifts left 16 keeping the sign, then divides by the scale; with
	 * scaleX 1048576 this multiplies by 4096. No scroll is added back, so computeScale's camera
	 * limits do not depend on the current scroll; a zero scale makes the divide throw.
	 */
	private static void screenToWorld(final int[] worldPos, final int[] screenPos) {
		worldPos[0] = (screenPos[0] - (ClipStack.screenWidth >> 1) < 0 ? -(-(screenPos[0] - (ClipStack.screenWidth >> 1)) << 16)
				: screenPos[0] - (ClipStack.screenWidth >> 1) << 16);
		worldPos[1] = (screenPos[1] - (ClipStack.screenHeight >> 1) < 0 ? -(-(screenPos[1] - (ClipStack.screenHeight >> 1)) << 16)
				: screenPos[1] - (ClipStack.screenHeight >> 1) << 16);
		worldPos[0] = (int) (((long) worldPos[0] << 16) / TileMap.scaleX);
		worldPos[1] = (int) (((long) worldPos[1] << 16) / TileMap.scaleY);
	}

	/**
	 * Writes the screen position of the unit in GameState spawn slot index into out.
	 */
	public static void fillPosition(final int[] out, final int index) {
		worldToScreen(out, GameScreen.state.spawnSlots[index].position);
	}

	/**
	 * Resets the spawner and places one unit per non-zero cell of set 0's object layer at the cell
	 * centre, in world units measured from the screen centre.
	 */
	public final void spawnObjects() {
		final UnitPool spawner = GameState.spawner;
		spawner.init();
		// A zero width means computeScale never ran; only the tile size is set, not the scales.
		if (this.realTileWidth == 0) {
			this.realTileHeight = 21;
			this.realTileWidth = 21;
		}
		for (int y = 0; y < this.mapHeights[0]; y++) {
			for (int x = 0; x < this.mapWidths[0]; x++) {
				final short tile = this.objectLayers[0][y * this.mapWidths[0]
						+ x];
				if (tile != 0) {
					// For column 5 with 21 px tiles on a 240 px screen, the centre is 105 + 10 =
					// 115, minus 120 gives -5, and shifting gives -20480.
					final int pixelX = x * this.realTileWidth
							+ (this.realTileWidth >> 1);
					final int spawnXPixel = pixelX - (ClipStack.screenWidth >> 1);
					final int px = spawnXPixel << 12;
					final int pixelY = y * this.realTileHeight
							+ (this.realTileHeight >> 1);
					final int spawnYPixel = pixelY
							- (ClipStack.screenHeight >> 1);
					final int py = spawnYPixel << 12;
					// 255 marks the player start position
					if (tile == 255) {
						this.spawnX = px;
						this.spawnY = py;
					} else if (tile == 3) {
						spawner.addUnit(tile, px,
								py - 100000);
					} else {
						spawner.addUnit(tile, px, py);
					}
				}
			}
		}
		new StringBuffer().append("TRACKING MAX SPAWNERS: ").append(spawner.entryCount).toString();
	}
}
