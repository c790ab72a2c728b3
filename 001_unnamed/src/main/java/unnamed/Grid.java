/*
 * Holds an 8 by 9 grid of ints where 1 marks a placed cell. Operations place a cell, push a cell
 * one column along, and list the coordinates of every cell equal to 1. The two counters are
 * static, so every instance shares them and each new Grid resets them.
 */
package unnamed;

import java.lang.reflect.Array;

public final class Grid {
    private static int stepCount = 0;
    private static int pieceCount = 0;
    private int[][] grid;

    Grid() {
        final int[] array = { 8, 9 };
        this.grid = (int[][])Array.newInstance(Integer.TYPE, array);
        Grid.stepCount = 0;
        Grid.pieceCount = 0;
        for (int i = 0; i < 8; ++i) {
            for (int j = 0; j < 9; ++j) {
                this.grid[i][j] = 0;
            }
        }
    }
    
    final void shiftCell(final int n, final int n2) {
        if (this.grid[n][n2] != 0) {
            final int n3;
            // Copies the value one column to the right, overwriting what was there; n2 must be
            // below 8 or indexing fails.
            this.grid[n][n2 + 1] = (n3 = this.grid[n][n2]);
            this.grid[n][n2] = 0;
        }
    }
    
    final void placeCell(final int n, final int n2, final int n3) {
        this.grid[n][n2] = 1;
        ++Grid.pieceCount;
    }
    
    final int[][] collectCells(final int[][] array) {
        for (int n = 0, i = 0; i < 8; ++i) {
            for (int j = 0; j < 9; ++j) {
				
                // Scans row by row, so coordinates come out ordered by first index, then second;
                // the array must have a row for each match.
                if (this.grid[i][j] == 1) {
                    array[n][0] = i;
                    array[n][1] = j;
                    ++n;
                }
				
            }
        }
        return array;
    }
}
