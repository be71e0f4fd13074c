/*
 * Runs one spin on its own thread. It draws a pocket from 0 to 37, shows it on the wheel and
 * result panel, and waits until the game is not paused. It then scores every placed BetChip and
 * credits or closes the round. Shared UI is reached through static Roulette accessors, and another
 * thread can notify game.wakeUpLock to cut each wait short.
 */
package roulette;

final class WheelSpinner extends Thread
{

    
    private final Roulette game;
    
    WheelSpinner(Roulette aRoulette)
    {
        game = aRoulette;
    }
    
    public final void run()
    {
        // The unsigned shift clears the sign bit, so the remainder is 0–37 and never negative.
        int resultPocket = (Roulette.getRandom().nextInt() >>> 1) % 38;
        Roulette.getWheel(game).setAnimationMode(5);
        // 0 and 37 set only wheel item states and leave the result panel hidden; other numbers
        // show the panel, with wheel item 1 in state 1 or 2 by number set.
        if (resultPocket == 0)
        {
            Roulette.getWheel(game).setItemState(0, 1);
            Roulette.getWheel(game).setItemState(0, 2);
        } else
        if (resultPocket == 37)
        {
            Roulette.getWheel(game).setItemState(0, 1);
            Roulette.getWheel(game).setItemState(1, 2);
        } else
        if (resultPocket < 10 && resultPocket % 2 == 1 || resultPocket > 11 && resultPocket < 19 && resultPocket % 2 == 0 || resultPocket > 18 && resultPocket < 28 && resultPocket % 2 == 1 || resultPocket > 29 && resultPocket % 2 == 0)
        {
            Roulette.getWheel(game).setItemState(1, 1);
            Roulette.getResultPanel(game).setValue(resultPocket);
            Roulette.getResultPanel(game).setVisible(true);
        } else
        {
            Roulette.getWheel(game).setItemState(2, 1);
            Roulette.getResultPanel(game).setValue(resultPocket);
            Roulette.getResultPanel(game).setVisible(true);
        }
        game.menuCanvas.redraw();
        // Waits up to 3 s per pass and repeats while paused; an interrupt only ends a pass early.
        do
        {
            synchronized (game.wakeUpLock)
            {
                try
                {
                    game.wakeUpLock.wait(3000L);
                }
                catch (InterruptedException ex)
                {
                }
            }
        } while (Roulette.isPaused(game));
        Roulette.getWheel(game).setVisible(false);
        Roulette.getResultPanel(game).setVisible(false);
        int totalHits = 0;
        int hitValue = 0;
        int i = 0;
        // Chips below getChipIndex are scored; a straight hit (36) plus a two-way hit (2) at bet
        // amount 5 credits 38*5 = 190.
        do
        {
            if (i >= Roulette.getChipIndex(game))
            {
                break;
            }
            if ((hitValue = Roulette.getBetChips(game)[i].getHitWeight(resultPocket)) == 0)
            {
                Roulette.getBetChips(game)[i].hideChip(-1);
            } else
            {
                totalHits += hitValue;
                Roulette.getBetChips(game)[i].animate(game);
            }
            i++;
        } while (true);
        if (totalHits != 0)
        {
            Roulette.addChips(game, totalHits * Roulette.getBetAmount(game));
            Roulette.refreshCredit(game);
            Roulette.finishWinningRound(game);
        } else
        {
            Roulette.finishLosingRound(game);
        }
    }
}
