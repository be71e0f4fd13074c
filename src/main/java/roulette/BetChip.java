/*
 * Models one chip placed on a roulette layout. The pair (state, position) names the bet it covers.
 * The move methods walk that pair across neighbouring bets, layoutChip turns it into pixel
 * coordinates on the MenuItem table, and getHitWeight turns it into a payout multiplier for a
 * given result. State 0 is a single number (1–36, plus pockets 0 and 37), 1 a two-number split, 2
 * a three-number street, 3 a four-number corner, 4 the fixed 0/37/1/2/3 bet, 5 a six-number line
 * and 6 the bets outside the grid. Every move ends by calling layoutChip, so the drawn item
 * follows the bet.
 */
package roulette;

import com.selvino.ui.MenuItem;

public final class BetChip {

    
    /**
     * Container of the drawn item; null after release, and every call on it is guarded by a null
     * check.
     */
    private MenuItem table;

    
    /**
     * Index of this chip's item inside table, passed to every item call.
     */
    private int chipId;

    
    /**
     * Bet kind, 0 to 6 as set by the move methods; it decides how position is read in layoutChip,
     * the move methods and getHitWeight.
     */
    private int state;

    
    /**
     * Meaning depends on state: the number itself in state 0, row*5 + kind in state 1, the row
     * index in states 2 and 5, row*2 + column in state 3, and 0 to 11 in state 6 (0–5 two-way
     * bets, 6–8 dozens, 9–11 columns).
     */
    private int position;

    // payout multiplier per bet type; the last entry is used when the bet misses
    private static final int RETURN_VALUES[];

    static
    {
        // Indices 0 to 5 match states 0 to 5, index 6 serves dozens and columns, index 7 the six
        // two-way outside bets, and index 8 is 0, which WheelSpinner reads as a miss.
        RETURN_VALUES = new int[] {
            36, 18, 12, 9, 7, 6, 3, 2, 0
        };
    }

    
    /**
     * Top-left pixel of the chip as last computed by layoutChip.
     */
    private int pixelX;

    
    private int pixelY;

    
    /**
     * Item size read from table in the constructor; both stay 0 when table is null, so chips are
     * then placed as points.
     */
    private int chipWidth;

    
    private int chipHeight;

    
    /**
     * Six copied values: 0 and 1 bound the outer bet column in x, 1 and 2 the dozen column, 2 is
     * the grid's left x, 3 the cell width, 4 the grid's top y and 5 the cell height.
     */
    private int layout[];
    
    /**
     * rect needs at least six entries; only the first six are copied, so later changes to the
     * caller's array do not move the chip. The chip starts hidden (item state -1) on number 1.
     */
    public BetChip(MenuItem theTable, int theChip, int rect[])
    {
        table = theTable;
        chipId = theChip;
        state = 0;
        position = 1;
        if (table != null)
        {
            chipWidth = table.getItemWidth(chipId);
            chipHeight = table.getItemHeight(chipId);
            table.setItemState(-1, chipId);
        }
        layout = new int[6];
        for (int i = 0; i < 6; i++)
        {
            layout[i] = rect[i];
        }
    }
    
    /**
     * layoutChip reads layout without a null check, so show and the move methods must not be
     * called after this.
     */
    public final void release()
    {
        table = null;
        layout = null;
    }
    
    public final void hide()
    {
        if (table != null)
        {
            table.setItemState(-1, chipId);
        }
    }
    
    public final void show()
    {
        layoutChip();
        if (table != null)
        {
            table.setItemState(1, chipId);
            table.setItemPosition(chipId, pixelX, pixelY);
        }
    }
    
    /**
     * Item state 0, distinct from the -1 used to hide and the 1 used by show.
     */
    public final void highlight()
    {
        if (table != null)
        {
            table.setItemState(0, chipId);
        }
    }
    
    /**
     * Maps (state, position) to a top-left pixel. Chips on a cell are centred in it; chips on a
     * split, corner or line are centred on the grid line they straddle, which is why those cases
     * subtract half the chip size from a line coordinate.
     */
    private void layoutChip()
    {
        switch (state)
        {
            // Grid row 1 holds numbers 1–3; row 0 holds 0 at the right edge of the first cell and
            // 37 at the left edge of the third, so both sit beside the middle cell.
            case 0:
                if (position == 37)
                {
                    pixelX = layout[2] + 2 * layout[3];
                    pixelY = ((layout[5] - chipHeight) / 2 + layout[4]);
                } else
                if (position == 0)
                {
                    pixelX = (layout[2] + layout[3] - chipWidth);
                    pixelY = ((layout[5] - chipHeight) / 2 + layout[4]);
                } else
                {
                    // Column (p-1)%3 and row (p+2)/3: number 14 gives column 1, row 5.
                    pixelX = layout[2] + (position - 1) % 3 * layout[3] + (layout[3] - chipWidth) / 2;
                    pixelY = layout[4] + (position + 2) / 3 * layout[5] + (layout[5] - chipHeight) / 2;
                }
                break;

            // kind = position % 5, row = position / 5. Kinds 0 and 1 sit on the vertical line
            // after column 0 or 1 in grid row row+1; kinds 2–4 sit in column kind-2 on the line
            // between rows row+1 and row+2. Position 7 is row 1, kind 2: column 0, between the
            // rows of 4 and 7.
            case 1:
                int column = position % 5;
                if (column == 0 || column == 1)
                {
                    pixelX = layout[2] + (column + 1) * layout[3] - chipWidth / 2;
                    pixelY = layout[4] + (position / 5 + 1) * layout[5] + (layout[5] - chipHeight) / 2;
                } else
                {
                    pixelX = (layout[2] + (layout[3] - chipWidth) / 2 + (column - 2) * layout[3]);
                    pixelY = (layout[4] + (position / 5 + 2) * layout[5] - chipHeight / 2 - 1);
                }
                break;

            // Street: on the grid's right edge, centred in grid row position+1.
            case 2:
                pixelX = layout[2] + layout[3] * 3 - chipWidth / 2;
                pixelY = layout[4] + (position + 1) * layout[5] + (layout[5] - chipHeight) / 2;
                break;

            // Corner: on the vertical line after column position%2 and the horizontal line between
            // rows position/2+1 and position/2+2.
            case 3:
                pixelX = layout[2] + (position % 2 + 1) * layout[3] - chipWidth / 2;
                pixelY = layout[4] + (position / 2 + 2) * layout[5] - chipHeight / 2 - 1;
                break;

            // Five-number bet: on the right edge, on the line between row 0 and row 1.
            case 4:
                pixelX = layout[2] + layout[3] * 3 - chipWidth / 2;
                pixelY = layout[4] + layout[5] - chipHeight / 2 - 1;
                break;

            // Six-line: on the right edge at the line between rows position+1 and position+2, the
            // two streets it covers.
            case 5:
                pixelX = layout[2] + layout[3] * 3 - chipWidth / 2;
                pixelY = layout[4] + (position + 2) * layout[5] - chipHeight / 2 - 1;
                break;

            // Positions 0–5 sit in the outer column on the lines of rows 2, 4 … 12; dozens 6–8 sit
            // in the next column on rows 3, 7 and 11, the middle of the four rows each dozen
            // spans; columns 9–11 sit under grid columns 0–2 in row 13.
            case 6:
                if (position < 6)
                {
                    pixelX = layout[0] + (layout[1] - layout[0] - chipWidth) / 2;
                    pixelY = layout[4] + (position * 2 + 2) * layout[5] - chipHeight / 2;
                } else
                if (position < 9)
                {
                    pixelX = layout[1] + (layout[2] - layout[1] - chipWidth) / 2;
                    pixelY = layout[4] + ((position - 6) * 4 + 3) * layout[5] - chipHeight / 2;
                } else
                {
                    pixelX = layout[2] + (position - 9) * layout[3] + (layout[3] - chipWidth) / 2;
                    pixelY = layout[4] + 13 * layout[5] + (layout[5] - chipHeight) / 2;
                }
                break;

            default:
                pixelX = layout[0] - 2 * chipWidth;
                pixelY = layout[4] + 13 * layout[5];
                break;
        }
        if (table != null)
        {
            table.setItemPosition(chipId, pixelX, pixelY);
        }
    }
    
    /**
     * Steps toward higher grid columns (larger x) and, from the right edge, out to the outside
     * bets; pockets 0 and 37 toggle. Rows are recovered as position/3 or position/5: number 5
     * (split row 1, column 1) becomes split 1*5+1 = 6, covering 5 and 6.
     */
    public final void moveForward()
    {
        switch (state)
        {
            case 0:
                if (position == 0)
                {
                    position = 37;
                } else
                if (position == 37)
                {
                    position = 0;
                } else
                if (position % 3 == 1)
                {
                    state = 1;
                    position = position / 3 * 5;
                } else
                if (position % 3 == 2)
                {
                    state = 1;
                    position = position / 3 * 5 + 1;
                } else
                if (position % 3 == 0)
                {
                    // Column 2 has no split to its right, so 3r+3 moves to street r: 6 becomes
                    // street 1 (4–6).
                    state = 2;
                    position = position / 3 - 1;
                }
                break;

            // Kinds 0 and 1 move to their right-hand number, vertical kinds 2 and 3 to the corner
            // on their right, and kind 4 (column 2) to the six-line on the right edge.
            case 1:
                if (position % 5 == 0)
                {
                    state = 0;
                    position = position / 5 * 3 + 2;
                } else
                if (position % 5 == 1)
                {
                    state = 0;
                    position = position / 5 * 3 + 3;
                } else
                if (position % 5 == 2)
                {
                    state = 3;
                    position = position / 5 << 1;
                } else
                if (position % 5 == 3)
                {
                    state = 3;
                    position = (position / 5 << 1) + 1;
                } else
                if (position % 5 == 4)
                {
                    state = 5;
                    position /= 5;
                }
                break;

            case 2:
            case 5:
                // Street r and six-line r both become outside bet r/2, so row pairs share one of
                // the six slots 0–5.
                state = 6;
                position /= 2;
                break;

            // State 4 is only entered with position 0 by moveLeft and moveRight, so this lands on
            // outside bet 0.
            case 4:
                state = 6;
                break;

            case 3:
                // Corner r*2+c moves to the vertical split r*5+3+c one column further right.
                if (position % 2 == 0)
                {
                    position = position / 2 * 5 + 3;
                } else
                {
                    position = position / 2 * 5 + 4;
                }
                state = 1;
                break;

            case 6:
                // Columns 9–11 cycle. Dozen d re-enters the grid at split (d-6)*20+7: dozen 7
                // gives 27 (row 5, kind 2, covering 16 and 19). Bets 0–5 map in pairs to dozens
                // 6–8.
                if (position == 11)
                {
                    position = 9;
                } else
                if (position > 8)
                {
                    position++;
                } else
                if (position > 5)
                {
                    position = (position - 6) * 20 + 7;
                    state = 1;
                } else
                {
                    position = (position / 2) + 6;
                }
                break;
        }
        layoutChip();
    }
    
    /**
     * Reverse direction of moveForward: toward lower columns and, from column 0, out to the
     * dozens; 0 and 37 toggle here too.
     */
    public final void moveBackward()
    {
        switch (state)
        {
            case 0:
                if (position == 0)
                {
                    position = 37;
                } else
                if (position == 37)
                {
                    position = 0;
                } else
                if (position % 3 == 1)
                {
                    // Column 0 jumps to its dozen: 13 gives 13/12 + 6 = 7.
                    state = 6;
                    position = (position / 12) + 6;
                } else
                if (position % 3 == 2)
                {
                    state = 1;
                    position = position / 3 * 5;
                } else
                if (position % 3 == 0)
                {
                    state = 1;
                    // Number 3r+3 goes to split kind 1 of row r: 9 gives 9/3*5-4 = 11, covering 8
                    // and 9.
                    position = position / 3 * 5 - 4;
                }
                break;

            case 1:
                if (position % 5 == 0)
                {
                    state = 0;
                    position = position / 5 * 3 + 1;
                } else
                if (position % 5 == 1)
                {
                    state = 0;
                    position = position / 5 * 3 + 2;
                } else
                if (position % 5 == 2)
                {
                    // A column-0 vertical split leaves to its dozen, row/4 + 6, written as
                    // position/20 + 6.
                    state = 6;
                    position = (position / 20) + 6;
                } else
                if (position % 5 == 3)
                {
                    state = 3;
                    position = position / 5 << 1;
                } else
                if (position % 5 == 4)
                {
                    state = 3;
                    position = (position / 5 << 1) + 1;
                }
                break;

            case 2:
                // Street r returns to its right-hand number 3r+3.
                state = 0;
                position = position * 3 + 3;
                break;

            case 5:
                // Six-line r returns to the column-2 vertical split r*5+4.
                state = 1;
                position = position * 5 + 4;
                break;

            case 4:
                state = 0;
                position = 37;
                break;

            case 3:
                if (position % 2 == 0)
                {
                    position = position / 2 * 5 + 2;
                } else
                {
                    position = position / 2 * 5 + 3;
                }
                state = 1;
                break;

            case 6:
                if (position < 6)
                {
                    position <<= 1;
                    state = 5;
                } else
                if (position < 9)
                {
                    position = position - 6 << 1;
                } else
                if (position == 9)
                {
                    position = 11;
                } else
                {
                    position--;
                }
                break;
        }
        layoutChip();
    }
    
    /**
     * Steps toward lower grid rows (smaller y). The top row leads to pockets 0 and 37, those lead
     * to the column bets, and the columns re-enter at the bottom row.
     */
    public final void moveLeft()
    {
        switch (state)
        {
            case 0:
                if (position == 0)
                {
                    position = 9;
                    state = 6;
                } else
                if (position == 37)
                {
                    position = 11;
                    state = 6;
                } else
                if (position < 3)
                {
                    // Row 0 has no split above it, so 1 and 2 go to pocket 0 and 3 to pocket 37.
                    position = 0;
                } else
                if (position == 3)
                {
                    position = 37;
                } else
                if (position % 3 == 1)
                {
                    // Number 3r+1 goes to the vertical split above it, kind 2 of row r-1: 7 gives
                    // 7/3*5-3 = 7, covering 4 and 7.
                    state = 1;
                    position = position / 3 * 5 - 3;
                } else
                if (position % 3 == 2)
                {
                    state = 1;
                    position = position / 3 * 5 - 2;
                } else
                if (position % 3 == 0)
                {
                    state = 1;
                    // position/3 already counts the next row for 3r+3, hence -6: 9 gives 15-6 = 9,
                    // kind 4 of row 1, covering 6 and 9.
                    position = position / 3 * 5 - 6;
                }
                break;

            case 2:
                // Street 0 has only the five-number bet above it; other streets go to the six-line
                // r-1 that ends at them.
                if (position == 0)
                {
                    state = 4;
                } else
                {
                    position--;
                    state = 5;
                }
                break;

            case 1:
                // Top-row splits 0 and 1 go to pockets 0 and 37; horizontal splits go to the
                // corner above, vertical ones to their upper number.
                if (position == 0)
                {
                    state = 0;
                } else
                if (position == 1)
                {
                    state = 0;
                    position = 37;
                } else
                if (position % 5 == 0)
                {
                    state = 3;
                    position = position / 5 - 1 << 1;
                } else
                if (position % 5 == 1)
                {
                    state = 3;
                    position = (position / 5 << 1) - 1;
                } else
                if (position % 5 == 2)
                {
                    state = 0;
                    position = position / 5 * 3 + 1;
                } else
                if (position % 5 == 3)
                {
                    state = 0;
                    position = position / 5 * 3 + 2;
                } else
                if (position % 5 == 4)
                {
                    state = 0;
                    position = position / 5 * 3 + 3;
                }
                break;

            case 5:
                state = 2;
                break;

            case 4:
                // Wraps to the last street.
                state = 2;
                position = 11;
                break;

            case 3:
                // Corner r*2+c goes to the horizontal split r*5+c above it.
                if (position % 2 == 0)
                {
                    position = position / 2 * 5;
                } else
                {
                    position = position / 2 * 5 + 1;
                }
                state = 1;
                break;

            case 6:
                // Bet 0 wraps to 5 and dozen 6 to 8; columns 9–11 re-enter the grid at 34–36.
                if (position == 0)
                {
                    position = 5;
                } else
                if (position == 6)
                {
                    position = 8;
                } else
                if (position > 8)
                {
                    state = 0;
                    position += 25;
                } else
                {
                    position--;
                }
                break;
        }
        layoutChip();
    }
    
    /**
     * Steps toward higher grid rows; the bottom row leaves to the column bets, and the street and
     * outside sequences wrap.
     */
    public final void moveRight()
    {
        switch (state)
        {
            case 0:
                if (position == 0)
                {
                    position = 1;
                } else
                if (position == 37)
                {
                    position = 3;
                } else
                if (position > 33)
                {
                    position -= 25;
                    state = 6;
                } else
                if (position % 3 == 1)
                {
                    // Number 3r+1 goes to the split below it, kind 2 of row r: 4 gives 4/3*5+2 =
                    // 7, covering 4 and 7.
                    state = 1;
                    position = position / 3 * 5 + 2;
                } else
                if (position % 3 == 2)
                {
                    state = 1;
                    position = position / 3 * 5 + 3;
                } else
                if (position % 3 == 0)
                {
                    state = 1;
                    position = position / 3 * 5 - 1;
                }
                break;

            case 2:
                // The last street wraps to the five-number bet; other streets go to the six-line
                // that starts at them.
                if (position == 11)
                {
                    state = 4;
                    position = 0;
                } else
                {
                    state = 5;
                }
                break;

            case 1:
                // Splits 55 (34/35) and 56 (35/36) are in the bottom row, so they leave to column
                // bets 9 and 11.
                if (position == 55)
                {
                    state = 6;
                    position = 9;
                } else
                if (position == 56)
                {
                    state = 6;
                    position = 11;
                } else
                if (position % 5 == 0)
                {
                    state = 3;
                    position = position / 5 << 1;
                } else
                if (position % 5 == 1)
                {
                    state = 3;
                    position = (position / 5 << 1) + 1;
                } else
                if (position % 5 == 2)
                {
                    // Vertical splits go to their lower number: kind 2 of row r becomes 3r+4.
                    state = 0;
                    position = position / 5 * 3 + 4;
                } else
                if (position % 5 == 3)
                {
                    state = 0;
                    position = position / 5 * 3 + 5;
                } else
                if (position % 5 == 4)
                {
                    state = 0;
                    position = position / 5 * 3 + 6;
                }
                break;

            case 5:
                // Six-line r moves to street r+1, its lower half.
                state = 2;
                position++;
                break;

            case 4:
                state = 2;
                position = 0;
                break;

            case 3:
                // Corner r*2+c moves to the horizontal split of row r+1, (r+1)*5+c.
                if (position % 2 == 0)
                {
                    position = position / 2 * 5 + 5;
                } else
                {
                    position = position / 2 * 5 + 6;
                }
                state = 1;
                break;

            case 6:
                // Bet 5 wraps to 0 and dozen 8 to 6; column 11 goes to pocket 37 and columns 9 and
                // 10 to pocket 0.
                if (position == 5)
                {
                    position = 0;
                } else
                if (position == 8)
                {
                    position = 6;
                } else
                if (position == 11)
                {
                    state = 0;
                    position = 37;
                } else
                if (position > 8)
                {
                    state = 0;
                    position = 0;
                } else
                {
                    position++;
                }
                break;
        }
        layoutChip();
    }
    
    /**
     * Returns the payout multiplier for this bet against rouletteResult (0–37 as drawn by
     * WheelSpinner), or 0 on a miss. Only states 0 and 4 can win on 0 or 37.
     */
    public final int getHitWeight(int rouletteResult)
    {
        int hitValue = RETURN_VALUES[8];
        switch (state)
        {
            case 0:
                if (position == rouletteResult)
                {
                    hitValue = RETURN_VALUES[0];
                }
                break;

            case 1:
                if (rouletteResult == 0 || rouletteResult == 37)
                {
                    break;
                }
                // value is the first number of the split's row; kind 0 covers value and value+1,
                // kind 1 value+1 and value+2, kinds 2–4 the number in column kind-2 and the one
                // below it.
                int value = position / 5 * 3 + 1;
                if (position % 5 == 0 && (value == rouletteResult || value + 1 == rouletteResult) || position % 5 == 1 && (value + 1 == rouletteResult || value + 2 == rouletteResult) || position % 5 == 2 && (value == rouletteResult || value + 3 == rouletteResult) || position % 5 == 3 && (value + 1 == rouletteResult || value + 4 == rouletteResult) || position % 5 == 4 && (value + 2 == rouletteResult || value + 5 == rouletteResult))
                {
                    hitValue = RETURN_VALUES[1];
                }
                break;

            case 2:
                // Street r covers 3r+1 to 3r+3; street 11 covers 34–36.
                value = position * 3;
                if (rouletteResult > value && rouletteResult < value + 4)
                {
                    hitValue = RETURN_VALUES[2];
                }
                break;

            case 3:
                // Corner r*2+c covers the 2x2 block whose top-left is 3r+1+c: corner 3 (r=1, c=1)
                // covers 5, 6, 8 and 9.
                value = position / 2 * 3;
                if (position % 2 == 0 && (value + 1 == rouletteResult || value + 2 == rouletteResult || value + 4 == rouletteResult || value + 5 == rouletteResult) || position % 2 == 1 && (value + 2 == rouletteResult || value + 3 == rouletteResult || value + 5 == rouletteResult || value + 6 == rouletteResult))
                {
                    hitValue = RETURN_VALUES[3];
                }
                break;

            case 4:
                if (rouletteResult >= 0 && rouletteResult <= 3 || rouletteResult == 37)
                {
                    hitValue = RETURN_VALUES[4];
                }
                break;

            case 5:
                // Six-line r covers 3r+1 to 3r+6; r=2 covers 7–12.
                value = position * 3;
                if (rouletteResult > value && rouletteResult < value + 7)
                {
                    hitValue = RETURN_VALUES[5];
                }
                break;

            case 6:
                if (rouletteResult == 0 || rouletteResult == 37)
                {
                    break;
                }
                // Columns 9–11 match result%3 of 1, 2, 0; dozens 6–8 match 1–12, 13–24, 25–36;
                // positions 0 and 5 are 1–18 and 19–36, 1 is even and 4 odd.
                if (position > 8)
                {
                    if (rouletteResult % 3 == 1 && position == 9 || rouletteResult % 3 == 2 && position == 10 || rouletteResult % 3 == 0 && position == 11)
                    {
                        hitValue = RETURN_VALUES[6];
                    }
                } else
                if (position > 5)
                {
                    if (rouletteResult < 13 && position == 6 || rouletteResult > 12 && rouletteResult < 25 && position == 7 || rouletteResult > 24 && position == 8)
                    {
                        hitValue = RETURN_VALUES[6];
                    }
                } else
                if (position == 0 && rouletteResult < 19 || position == 5 && rouletteResult > 18 || position == 1 && rouletteResult % 2 == 0 || position == 4 && rouletteResult % 2 == 1)
                {
                    hitValue = RETURN_VALUES[7];
                } else
                if (position == 2)
                {
                    if (rouletteResult % 2 == 1 && (rouletteResult < 10 || rouletteResult > 18 && rouletteResult < 28) || rouletteResult % 2 == 0 && (rouletteResult > 29 || rouletteResult > 11 && rouletteResult < 19))
                    {
                        hitValue = RETURN_VALUES[7];
                    }
                } else
                if (position == 3 && (rouletteResult % 2 == 0 && (rouletteResult < 11 || rouletteResult > 19 && rouletteResult < 29) || rouletteResult % 2 == 1 && (rouletteResult > 28 || rouletteResult > 10 && rouletteResult < 18)))
                {
                    hitValue = RETURN_VALUES[7];
                }
                break;
        }
        return hitValue;
    }
    
    public final void hideChip(int reelHit)
    {
        if (table != null)
        {
            table.setItemState(-1, chipId);
        }
    }
    
    /**
     * Animates only while the table reports an active item (getActiveItem not -1); game is handed
     * on to the animation call.
     */
    public final void animate(Roulette game)
    {
        if (table != null && table.getActiveItem() != -1)
        {
            table.animate(chipId, 0, 1, false, 20, 1000, 200, false, true, game);
        }
    }

}
