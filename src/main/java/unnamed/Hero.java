/*
 * Runs the player-controlled actor as a per-frame state machine. update() calls the Actor base
 * update, then handleDamage, then updateState. updateState dispatches on the numeric state to a
 * handler that reads Input, picks animations from animTable and moves between states through
 * changeState or setActorState; move() and the camera clamp run afterwards. Keys map to movement,
 * jumping, melee combos, grenades, firing, form swaps and climbing on ladders, bars, poles, walls
 * and ropes. Static fields (ammo, aim and combo state, the panel) and MainCanvas globals such as
 * selectedWeapon and weaponsOwned are shared across calls. Form swaps keep a one-time snapshot in
 * savedState so restoreState can return to it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Positions and velocities are fixed-point values with 8 fractional bits: posX >> 8 is the pixel
 * coordinate given to sprites, and a further division by 16 gives the tile column.
 */
public final class Hero extends Actor
    implements GameConstants
{

    public final void reset()
    {
        super.reset();
        // Sets bits 1 and 0x1000000 of the actor flags after the base reset; initSwing clears
        // 0x1000000 and leaving a rope sets it again.
        flags |= 1;
        flags |= 0x1000000;
        resetSwing();
        // Returns to state 0 with its start animation; -1 leaves the sprite flags unchanged.
        changeState(0, -1, true);
        // Dropping the snapshot lets the next weapon cycle or pickup record the current form as
        // the one restoreState returns to.
        savedState = null;
        // Refills the grenade counter stats[37], which checkGrenadeKey decrements, from
        // startValue; it writes MainCanvas.player's stats, not necessarily this actor's.
        MainCanvas.player.stats[37] = MainCanvas.player.startValue;
        setLevel(MainCanvas.currentLevel);
    }

    public final void init()
    {
        // Zeroes every stat before the defaults are written.
        int i = 0;
        for(int j = stats.length; i < j; i++)
            stats[i] = 0;

        setLevel(1);
        // stats[34] selects the moveTable row read by updateCrouch and updateMoveTable; with 0
        // that row begins 37, 38, 39.
        stats[33] = 1;
        stats[34] = 0;
        // startValue is also what reset() copies back into stats[37], so each level starts with 10
        // grenades.
        startValue = 10;
        stats[37] = startValue;
    }

    public final boolean setActorState(int newState)
    {
        super.setActorState(newState);
        // Bit 1 of flags is kept only for the idle, walk and run states (0, 1, 2), and only while
        // no targetActor is held; -2 is every bit except bit 1, so every other state clears it.
        if((newState == 1 || newState == 0 || newState == 2) && targetActor == null)
            flags |= 1;
        else
            flags &= -2;
        // The same statFlags value is written for every state.
        statFlags = 1548;
        switch(newState)
        {
        default:
            break;

        // Entering state 26 places the hero on the rope through initSwing, so the rope fields must
        // be filled before this state is set.
        case 26: // '\032'
            initSwing();
            break;
        }
        // Always reports success, so callers cannot use the result to detect a refused transition.
        return true;
    }

    public final boolean changeState(int newState, int spriteFlag, boolean withAnim)
    {
        // The state is switched before the animation is picked, so the switch below works from the
        // new state number.
        setActorState(newState);
        // Clearing restart disables updateDashCore's airborne handling until a caller sets it
        // again, as checkFall, updateLadder, updateBar and updateLadderTop do after their state
        // change.
        restart = false;
        if(spriteFlag != -1)
            sprite.setFlag(spriteFlag);
        // With withAnim false the caller chooses the animation itself, as checkGrenadeKey and
        // checkClimbDown do.
        if(withAnim)
            switch(newState)
            {
            case 0: // '\0'
                setAnimFrame(animTable[0][0]);
                break;

            case 1: // '\001'
                // Walking uses the animTable[1] entry chosen by aimMode: 1 picks entry 1, 3 picks
                // entry 2, and anything else picks entry 0.
                if(aimMode == 1)
                    setAnimFrame(animTable[1][1]);
                else
                if(aimMode == 3)
                    setAnimFrame(animTable[1][2]);
                else
                    setAnimFrame(animTable[1][0]);
                break;

            case 2: // '\002'
                setAnimFrame(animTable[2][0]);
                break;

            case 9: // '\t'
                // Crouching right after animTable[22][0] plays animTable[9][7] once; any other
                // entry starts directly on animTable[9][2].
                if(anim == animTable[22][0])
                    playAnim(animTable[9][7], 1, 1);
                else
                    setAnimFrame(animTable[9][2]);
                break;

            case 10: // '\n'
                // Landing after animTable[6][4] uses the second landing animation; both play with
                // argument 8 and count -1.
                if(anim == animTable[6][4])
                    playAnim(animTable[10][1], 8, -1);
                else
                    playAnim(animTable[10][0], 8, -1);
                break;

            case 28: // '\034'
                setAnimFrame(animTable[28][0]);
                break;

            case 13: // '\r'
                setAnimFrame(animTable[13][0]);
                break;

            case 14: // '\016'
                setAnimFrame(animTable[14][0]);
                break;

            case 18: // '\022'
                setAnimFrame(animTable[18][0]);
                break;

            case 6: // '\006'
                setAnimFrame(animTable[6][1]);
                break;

            case 12: // '\f'
                setAnimFrame(animTable[12][0]);
                break;

            case 5: // '\005'
                setAnimFrame(animTable[5][0]);
                break;

            case 24: // '\030'
                // Sprite flag 10 is set before the frame change; checkClimbDown passes 10 through
                // spriteFlag as well.
                sprite.setFlag(10);
                setAnimFrame(animTable[24][1]);
                break;

            case 22: // '\026'
                setAnimFrame(animTable[22][0]);
                break;

            case 11: // '\013'
                setAnimFrame(animTable[11][0]);
                break;

            case 29: // '\035'
                // The new sprite is built from the sprite set of cls, so callers must assign the
                // target cls (and anim) before changing to state 29, as checkItemKey,
                // checkPickups, restoreState and fire do.
                sprite = new InfoPanel(LevelData.spriteSets[cls], posX >> 8, posY >> 8);
                setAnimFrame(animTable[29][0]);
                break;
            }
        return true;
    }

    // Key for the facing direction (forward) or the opposite one
    public final int directionKey(boolean forward)
    {
        // With forward true, the result is 8 while flag 0x80000001 is clear and 4 while it is set;
        // with forward false the two results swap. For example, forward=false with the flag clear
        // gives 4.
        if(forward ^ hasFlag(0x80000001))
            return 8;
        else
            return 4;
    }

    public final int dashKey(boolean forward)
    {
        // Both branches return key code 128, whichever direction is asked for.
        if(forward != hasFlag(0x80000001))
            return 128;
        else
            return 128;
    }

    public final boolean hurt(int damage)
    {
        // Only a hit the base class accepts starts the flicker. draw() skips the sprite while
        // blink is positive and odd, so 12 gives alternating hidden and shown frames as blink
        // changes.
        if(super.hurt(damage))
        {
            blink = 12;
            return true;
        } else
        {
            return false;
        }
    }

    private void updateState()
    {
        // Combo keys are polled every frame before the state handler runs, so a press is matched
        // even in states that never call checkStrike.
        pollCombo();
        // actionActive is cleared every frame outside state 13, and updateSpecial sets it again
        // while that state lasts.
        if(state != 13)
            MainCanvas.actionActive = false;
        switch(state)
        {
        default:
            break;

        case 16: // '\020'
            updateLadderTop();
            // fire() returns at once when the current frame has no muzzle box, so calling it every
            // frame only shoots on frames that define one.
            fire(0);
            break;

        case 15: // '\017'
            updateLadderEnd();
            fire(0);
            break;

        case 14: // '\016'
            updateLadder();
            fire(0);
            break;

        case 4: // '\004'
            updateDead();
            break;

        case 6: // '\006'
            updateAirborne();
            fire(0);
            checkPickups();
            break;

        case 0: // '\0'
            updateIdle();
            checkPickups();
            break;

        case 1: // '\001'
            updateWalk();
            checkPickups();
            break;

        case 2: // '\002'
            updateRun();
            fire(0);
            Overlay.active = false;
            checkPickups();
            break;

        case 3: // '\003'
            updateStrike();
            // The melee animations 35 and 36 never fire or hide the overlay; every other strike
            // animation does.
            if(anim != 35 && anim != 36)
            {
                fire(0);
                Overlay.active = false;
            }
            checkPickups();
            break;

        case 5: // '\005'
            updateFall();
            fire(0);
            Overlay.active = false;
            break;

        case 9: // '\t'
            updateCrouch();
            fire(0);
            Overlay.active = false;
            checkPickups();
            break;

        case 11: // '\013'
            updateAim();
            break;

        case 18: // '\022'
            updateBar();
            fire(0);
            break;

        case 19: // '\023'
            updatePush();
            break;

        case 10: // '\n'
            updateLanding();
            fire(0);
            checkPickups();
            break;

        case 22: // '\026'
            updateMoveTable();
            break;

        case 28: // '\034'
            updateThrow();
            fire(0);
            // Throwing is the only state that turns the overlay on; running, striking, falling and
            // crouching turn it off.
            Overlay.active = true;
            break;

        case 23: // '\027'
            updateFinish();
            fire(0);
            break;

        case 29: // '\035'
            updateFormChange();
            break;

        case 13: // '\r'
            // Keeps blink at 2 during the special move; since 2 is even the sprite stays visible.
            blink = 2;
            updateSpecial();
            checkPickups();
            break;

        case 12: // '\f'
            updateHurt();
            fire(0);
            checkPickups();
            break;

        case 24: // '\030'
            updateWallClimb();
            fire(0);
            break;

        case 25: // '\031'
            updatePole();
            fire(0);
            break;

        case 26: // '\032'
            updateSwing();
            fire(0);
            break;
        }
        // The bar, rope and pole flags last only one frame, so the grab checks see them only if
        // they are set again between two calls.
        atBar = false;
        atRope = false;
        atPole = false;
    }

    private void updateDead()
    {
        // Acts only once the death animation has reached its end flag.
        if(anim == animTable[4][0] && sprite.hasFlag(4))
        {
            // When the player's state block 16402 is 1, the saved form is brought back instead of
            // ending the game.
            if(findStateBlock(16402) == 1)
            {
                restoreState();
                return;
            }
            // Otherwise play freezes, screen 23 is shown and pending input is dropped, so the
            // game-over screen does not react to a key still held.
            MainCanvas.setFrozen(true);
            MainCanvas.setScreen(23);
            Input.clear();
        }
    }

    private boolean checkWalkKey()
    {
        // The forward key starts walking with aimMode 0. Holding key 1 only swaps the idle
        // animation to animTable[0][2] with aimMode 1, and releasing it restores animTable[0][0].
        // Only the walk start returns true.
        if(Input.isHeld(directionKey(true)) || Input.isPressed(directionKey(true)))
        {
            aimMode = 0;
            changeState(1, -1, true);
            return true;
        }
        if(Input.isHeld(1))
        {
            if(anim != animTable[0][2])
            {
                aimMode = 1;
                setAnimFrame(animTable[0][2]);
            }
        } else
        if(anim == animTable[0][2])
            setAnimFrame(animTable[0][0]);
        return false;
    }

    private boolean checkRunKey()
    {
        // A double tap on the forward key goes straight from idle to running.
        if(Input.isDoubleTapped(directionKey(true)))
        {
            changeState(2, -1, true);
            return true;
        } else
        {
            return false;
        }
    }

    private boolean checkTurnKey()
    {
        // A backward key, held or pressed, turns the hero and consumes the frame.
        if(Input.isHeld(directionKey(false)) || Input.isPressed(directionKey(false)))
        {
            turnAround();
            return true;
        } else
        {
            return false;
        }
    }

    private boolean checkJump()
    {
        // From idle, key 1 jumps straight up and keys 64 and 32 jump sideways. Each sideways jump
        // first turns the hero to face its direction.
        if(state == 0)
        {
            if(Input.isPressed(1) || Input.isHeld(1))
            {
                aimMode = 1;
                changeState(6, -1, true);
                velX = 0;
                return true;
            }
            if(Input.isPressed(64) || Input.isHeld(64))
            {
                if(getFacing() == -1)
                    turnAround();
                changeState(6, -1, true);
                // 1792 is 7 pixels per frame in fixed point. rightDash makes updateDashCore
                // reapply this speed every airborne frame until updateIdle clears it.
                velX = 1792;
                rightDash = true;
                return true;
            }
            if(Input.isPressed(32) || Input.isHeld(32))
            {
                if(getFacing() == 1)
                    turnAround();
                changeState(6, -1, true);
                // Mirror of the key 64 case, using leftDash and -1792.
                velX = -1792;
                leftDash = true;
                return true;
            }
        } else
        if(state == 1)
        {
            // While walking only the upward jump is offered. velX is zeroed, so a walking jump has
            // no horizontal carry.
            if(Input.isPressed(1) || Input.isHeld(1))
            {
                aimMode = 1;
                changeState(6, -1, true);
                velX = 0;
                return true;
            }
        } else
        if(state == 2 && (Input.isPressed(dashKey(true)) || Input.isHeld(dashKey(true))))
        {
            changeState(6, -1, false);
            return true;
        }
        return false;
    }

    private boolean checkCrouchKey()
    {
        // Key 2, pressed or held, enters the crouch state with aimMode 0.
        if(Input.isPressed(2) || Input.isHeld(2))
        {
            aimMode = 0;
            changeState(9, -1, true);
            return true;
        } else
        {
            return false;
        }
    }

    private boolean checkItemKey()
    {
        // Weapon and item keys are ignored while the player's state block 16402 is 1.
        if(MainCanvas.player.findStateBlock(16402) == 1)
            return false;
        if(Input.isPressed(256))
        {
            // Key 256 cycles selectedWeapon 0, 1, 2, 0; for example 2 becomes 3 % 3 = 0, which
            // maps through weaponOrder to cls 0. Only the first three weaponOrder entries can be
            // reached.
            MainCanvas.selectedWeapon++;
            MainCanvas.selectedWeapon %= 3;
            // Choosing the form already in use changes nothing further, but selectedWeapon stays
            // advanced.
            if(cls == weaponOrder[MainCanvas.selectedWeapon])
                return false;
            // The snapshot is taken only when none exists, so restoreState always returns to the
            // form held before the first swap. It is recorded even when the weapon checks below
            // refuse the swap.
            if(savedState == null)
            {
                savedState = new int[4];
                savedState[0] = levelId;
                savedState[1] = anim;
                savedState[2] = cls;
                savedState[3] = stats[1];
            }
            // An unowned weapon refuses the swap but leaves selectedWeapon on that slot.
            if(MainCanvas.selectedWeapon == 1 && !MainCanvas.weaponsOwned[1])
                return false;
            if(MainCanvas.selectedWeapon == 2 && !MainCanvas.weaponsOwned[2])
                return false;
            // anim and cls are set before state 29, whose changeState builds the new sprite from
            // cls.
            anim = 4;
            cls = weaponOrder[MainCanvas.selectedWeapon];
            changeState(29, -1, true);
            return true;
        }
        if(Input.isPressed(512))
        {
            // Key 512 spends one ammo[3] unit to set stats[1] to stats[2]. Nothing is spent when
            // none are left or stats[1] already equals stats[2].
            if(ammo[3] == 0)
                return false;
            if(stats[1] == stats[2])
            {
                return false;
            } else
            {
                stats[1] = stats[2];
                ammo[3]--;
                return true;
            }
        } else
        {
            return false;
        }
    }

    private boolean checkFall()
    {
        // Losing the ground sets the airborne state with restart true, so updateDashCore runs its
        // airborne handling. The state is set through setActorState and the animation separately,
        // because changeState would clear restart.
        if(!onGround)
        {
            restart = true;
            setActorState(6);
            setAnimFrame(animTable[6][10]);
            return true;
        }
        // Pixel position divided by 16 gives the tile under the feet. For example posX 0x2800 is
        // 40 px, column 2; a pixel Y of 31 gives (31 + 1) / 16 = row 2, one pixel below the feet.
        int i = (posX >> 8) / 16;
        int j = ((posY >> 8) + 1) / 16;
        // Dropping through a PLATFORM tile needs three things together: the crouch state, that
        // tile under the feet, and a fresh press of key 2.
        if(state == 9 && MainCanvas.tileMap.collisionLayer.getTile(i, j) == ResourceCache.PLATFORM && Input.isPressed(2))
        {
            swingFlagT = false;
            // Moves down 0x1000, which is 16 pixels or one tile, so the next ground test starts
            // below the platform.
            posY += 0x1000;
            restart = true;
            setActorState(6);
            setAnimFrame(animTable[6][10]);
            return true;
        } else
        {
            return false;
        }
    }

    private void drawHeroPanel(Graphics g)
    {
        // The static panel follows the hero each frame. Once its flag 4 is set it is released and
        // the field cleared, so it stops drawing.
        if(panel != null)
        {
            panel.setPosition(posX >> 8, posY >> 8);
            panel.draw(g, null);
            panel.update();
            if(panel.hasFlag(4))
            {
                panel.release();
                panel = null;
            }
        }
    }

    private boolean checkSpecialKey()
    {
        // Key 1024 starts the special move, state 13.
        if(Input.isPressed(1024))
        {
            changeState(13, -1, true);
            return true;
        } else
        {
            return false;
        }
    }

    private void updateIdle()
    {
        int i = animTable[0][0];
        int j = animTable[0][1];
        // Dash flags are cleared whenever the hero stands idle, so the next jump starts without a
        // sideways speed.
        rightDash = false;
        leftDash = false;
        // The animTable[0][1] animation is allowed to play to its end; any other animation except
        // 0x25 is replaced by the idle one.
        if(sprite.hasFlag(4) && anim != j)
            setAnimFrame(i);
        if(anim != i && anim != 0x25 && anim != j)
            setAnimFrame(i);
        // The checks run in priority order, and the first that acts ends the frame: fall, item
        // keys, special, strike, grenade, then wall climb up and down.
        if(checkFall())
            return;
        if(checkItemKey())
            return;
        if(checkSpecialKey())
            return;
        if(checkStrike())
            return;
        if(checkGrenadeKey())
            return;
        if(checkClimbUp())
            return;
        if(checkClimbDown())
            return;
        // Movement keys are read only while the plain idle animation or animation 0x25 is showing.
        // A turn or a crouch takes priority over walking and jumping.
        if(anim == i || anim == 0x25)
        {
            if(anim == i)
                aimMode = 0;
            // timer grows by frameSteps() each idle frame.
            timer += frameSteps();
            if(!checkTurnKey() && !checkCrouchKey())
            {
                checkWalkKey();
                checkJump();
            }
        } else
        if(anim == j && sprite.hasFlag(4) && !checkRunKey())
            setAnimFrame(i);
    }

    private void updateWalk()
    {
        int i = animTable[1][0];
        int j = animTable[1][1];
        // Leaving the walk follows this priority: fall, special, strike, grenade, crouch, jump.
        if(checkFall())
            return;
        if(checkSpecialKey())
            return;
        if(checkStrike())
            return;
        if(checkGrenadeKey())
            return;
        if(checkCrouchKey())
            return;
        if(checkJump())
            return;
        // Animation 111 lasts only while key 256 or key 512 is held; once neither is held the hero
        // goes idle.
        if(anim == 111)
        {
            boolean flag = false;
            if(Input.isHeld(256))
                flag = true;
            if(Input.isHeld(512))
                flag = true;
            if(!flag)
            {
                changeState(0, -1, true);
                return;
            }
        }
        // The alternate walk animation lasts only while key 32 or key 64 is held.
        if(anim == j)
        {
            boolean flag1 = false;
            if(Input.isHeld(32))
                flag1 = true;
            if(Input.isHeld(64))
                flag1 = true;
            if(!flag1)
            {
                changeState(0, -1, true);
                return;
            }
        }
        // The plain walk ends when the forward key is released.
        if(anim == i)
            if(!Input.isHeld(directionKey(true)))
            {
                changeState(0, -1, true);
                return;
            } else
            {
                checkJump();
                return;
            }
    }

    private void updateRun()
    {
        // timer counts run frames in frameSteps() units and drives the switch from the start
        // animation to the loop.
        timer += frameSteps();
        int i = animTable[2][0];
        int j = animTable[2][1];
        int k = animTable[2][2];
        if(checkFall())
            return;
        if(checkStrike())
            return;
        if(checkCrouchKey())
            return;
        if(anim == i)
        {
            // Key 16384 switches to the running attack animation k.
            if(Input.isPressed(16384))
            {
                setAnimFrame(k);
                return;
            }
            if(checkJump())
                return;
            // After 10 timer units the start animation hands over to the loop animation j, and
            // timer is reset for later use.
            if(timer >= 10)
            {
                timer = 0;
                setAnimFrame(j);
                return;
            }
        } else
        if(anim == j || anim == k)
        {
            if(anim == j)
            {
                if(Input.isPressed(16384))
                {
                    setAnimFrame(k);
                    return;
                }
                if(checkJump())
                    return;
            }
            // The attack or loop animation ends into idle. Because changeState replaces anim
            // first, performAttack does not run on the frame the attack ends.
            if(sprite.hasFlag(4))
                changeState(0, -1, true);
            if(anim == k)
                performAttack();
        }
    }

    private boolean checkStandUpKey()
    {
        // Key 1 starts the stand-up animation, and Input is cleared so the same press is not read
        // again later in the frame.
        if(Input.isPressed(1))
        {
            setAnimFrame(animTable[9][1]);
            Input.clear();
            return true;
        } else
        {
            return false;
        }
    }

    private void updateCrouch()
    {
        int i = animTable[9][0];
        int j = animTable[9][1];
        int k = animTable[9][2];
        int l = animTable[9][3];
        int i1 = animTable[9][4];
        int j1 = animTable[9][5];
        int k1 = animTable[9][6];
        // The move table's fifth entry is a crouch-fire animation; with stats[34] = 0 it is 41.
        // stats[34] must index a row with at least five entries, and row 1 is empty.
        short l1 = moveTable[stats[34]][4];
        int i2 = animTable[9][8];
        if(checkFall())
            return;
        if(checkItemKey())
            return;
        if(checkClimbDown())
            return;
        // A crouch throw keeps the hero in this handler, so its return value is not used.
        checkGrenadeKey();
        // Key 16384 switches any crouch animation to the attack j1 before the chain below runs.
        if(Input.isPressed(16384) || Input.isHeld(16384))
            if(anim != j1)
                setAnimFrame(j1);
        // The animations chain as follows: k (entering the crouch) ends into i (holding), and j
        // (standing up) ends into standUp().
        if(anim == k)
        {
            if(sprite.hasFlag(4))
            {
                setAnimFrame(i);
                return;
            }
        } else
        if(anim == j)
        {
            if(sprite.hasFlag(4))
            {
                standUp();
                return;
            }
        } else
        if(anim == i)
        {
            if(anim == i)
                sprite.clearFlag(1);
            // In the holding pose, key 1 stands up, a backward press turns, a forward press plays
            // k1, and a forward hold switches to l.
            if(!checkStandUpKey())
                if(Input.isPressed(directionKey(false)))
                {
                    turnAround();
                    return;
                } else
                if(Input.isPressed(directionKey(true)))
                {
                    sprite.clearFlag(1);
                    setAnimFrame(k1);
                    return;
                } else
                if(Input.isHeld(directionKey(true)))
                {
                    sprite.clearFlag(1);
                    setAnimFrame(l);
                    return;
                }
        } else
        if(anim == l)
        {
            if(!Input.isHeld(directionKey(true)))
            {
                setAnimFrame(i);
                return;
            }
        } else
        if(anim == i1)
        {
            if(sprite.hasFlag(4))
            {
                setAnimFrame(i);
                return;
            }
        } else
        {
            // The attack applies its hit every frame until it ends.
            if(anim == j1)
            {
                if(sprite.hasFlag(4))
                    setAnimFrame(i);
                performAttack();
                return;
            }
            if(anim == k1)
            {
                if(sprite.hasFlag(4))
                {
                    setAnimFrame(i);
                    return;
                }
            } else
            {
                // The crouch-fire animation from the move table calls fire(0) every frame, so
                // shots come out on whichever frames define a muzzle box.
                if(anim == l1)
                {
                    if(sprite.hasFlag(4))
                        setAnimFrame(i);
                    fire(0);
                    return;
                }
                // i2 is the crouch throw that checkGrenadeKey starts.
                if(anim == i2 && sprite.hasFlag(4))
                    setAnimFrame(i);
            }
        }
    }

    private boolean checkStrike()
    {
        // stats[36] is reset to 30 on every call and serves as the melee reach in pixels: 30 << 8
        // = 7680 in fixed point.
        stats[36] = 30;
        if(state == 0 || state == 1)
        {
            Actor actor;
            // A close-range combo is used only when a target in the search is not blocked, can be
            // reached, lies within that reach horizontally and within 16 raw units vertically, and
            // key 16384 is active. Targets of template type 26 and classes 12, 21 and 18 are left
            // to the plain strike.
            if((actor = findTarget(-1, 1, 240, 0, 0)) != null && !isBlocked(actor.levelId, 0x80000080) && canReach(actor) && Math.abs(posX - actor.posX) < (stats[36] << 8) && Math.abs(posY - actor.posY) < 16 && (Input.isPressed(16384) || Input.isHeld(16384)) && LevelData.types[actor.templateId] != 26 && actor.cls != 12 && actor.cls != 21 && actor.cls != 18)
            {
                setActorState(3);
                // Only combo 0 is enabled (mask 1). It is polled and applied on the same frame, so
                // its first move, animation 35, starts at once.
                startCombo(1);
                pollCombo();
                applyCombo();
                return true;
            }
            if(Input.isPressed(16384))
            {
                // The sound on a fresh press depends on the selected slot and the weapons owned.
                // The strike itself uses animation 0x25 whether or not a sound played.
                if(MainCanvas.selectedWeapon == 1 && !MainCanvas.weaponsOwned[1] && MainCanvas.weaponsOwned[2])
                    Sounds.play(2, 800);
                if(MainCanvas.selectedWeapon == 2 && MainCanvas.weaponsOwned[2])
                    Sounds.play(2, 300);
                setActorState(3);
                setAnimFrame(0x25);
                return true;
            }
            if(Input.isHeld(16384))
            {
                setActorState(3);
                setAnimFrame(0x25);
                return true;
            }
        }
        return false;
    }

    private void updateFormChange()
    {
        // Both branches lead to idle when the form-change sprite reaches its end flag.
        boolean animEnded = sprite.hasFlag(4);
        if(anim != animTable[29][0])
        {
            if(animEnded)
            {
                changeState(0, -1, true);
                return;
            }
        } else
        if(animEnded)
            changeState(0, -1, true);
    }

    private void updateStrike()
    {
        if(checkFall())
            return;
        // The combo animations 35 and 36 play a sound once per strike, tracked by soundPending.
        if(anim == 35 || anim == 36)
        {
            if(soundPending)
            {
                Sounds.play(5, 800);
                soundPending = false;
            }
            // At the end the hero goes idle and soundPending is rearmed. Clearing flag 0x40010000
            // stops applyCombo from chaining a further step after the hero has gone idle.
            if(sprite.hasFlag(4))
            {
                changeState(0, -1, true);
                Sounds.play(0, 0);
                soundPending = true;
                clearFlag(0x40010000);
            }
            // The hit is applied every frame of the strike, including the last one.
            performAttack();
        } else
        if(sprite.hasFlag(4))
            changeState(0, -1, true);
    }

    private void updateSpecial()
    {
        if(checkFall())
            return;
        // Under the 16402 block the special move plays and hits but does not set actionActive.
        if(findStateBlock(16402) != 1)
            MainCanvas.actionActive = true;
        if(sprite.hasFlag(4))
            changeState(0, -1, true);
        performAttack();
    }

    private void updateFall()
    {
        if(sprite.hasFlag(4))
            changeState(0, -1, true);
    }

    public final void handleDamage()
    {
        // Damage is handled once per hit: flag 0x40100000 gates entry and is cleared at the end.
        if(!hasFlag(0x40100000))
            return;
        // Health at or below zero enters the death state, which updateDead waits on.
        if(stats[1] <= 0)
        {
            setActorState(4);
            setAnimFrame(animTable[4][0]);
        } else
        if(state == 6)
            setAnimFrame(animTable[6][9]);
        else
        if(state == 9)
            setAnimFrame(animTable[9][4]);
        else
        {
            setActorState(5);
            // noHurtAnim suppresses the hurt animation for one hit only, since it is reset below.
            if(!noHurtAnim)
                setAnimFrame(animTable[5][0]);
        }
        clearFlag(0x40100000);
        noHurtAnim = false;
    }

    private void updateDash()
    {
        // While falling, accel rises by 256 unless it is already 256: 0 becomes 256, 256 stays
        // 256, and 512 would become 768.
        if(velY > 0)
            accel = accel != 256 ? accel + 256 : 256;
        // During the first 4 × Scene.getSpeed() timer units of a rise in the jump animations
        // [6][1] or [6][3], half of accel is added to velY. For example accel 512 adds 256, which
        // slows the rise.
        if(velY <= 0 && timer < 4 * Scene.getSpeed())
            if(anim == animTable[6][1])
                velY += accel >> 1;
            else
            if(anim == animTable[6][3])
                velY += accel >> 1;
    }

    private void updateAttack()
    {
        int i = animTable[3][3];
        // In the air a backward press turns the hero, except during animTable[3][3].
        if(Input.isPressed(directionKey(false)) && anim != i)
            turnAround();
        // The forward key sets a fixed air speed of 2048, 8 pixels per frame, in the facing
        // direction.
        if(Input.isPressed(directionKey(true)) || Input.isHeld(directionKey(true)))
            velX = getFacing() * 2048;
    }

    private void updateAirborne()
    {
        int i = animTable[6][1];
        int j = animTable[6][2];
        int i2 = animTable[6][9];
        // updateDashCore handles landing and grabbing ladders, bars, poles and ropes; when it
        // does, nothing else in the air runs this frame.
        if(updateDashCore())
            return;
        // Keys 4 and 8 shift posX by 2048, 8 pixels, once per press.
        if(Input.isPressed(4))
            posX -= 2048;
        if(Input.isPressed(8))
            posX += 2048;
        checkGrenadeKey();
        if(anim == i)
        {
            if(anim != animTable[6][0])
                restart = true;
            // At the top of the jump (velY no longer negative) flag 0x40400000 is cleared and the
            // rising animation gives way to the falling one.
            if(velY >= 0)
            {
                clearFlag(0x40400000);
                sprite.setFlag(8);
                setAnimFrame(j);
            }
        } else
        if(anim == i2)
        {
            if(sprite.hasFlag(4))
                checkFall();
        }
    }

    private boolean checkLanding()
    {
        // Touching ground cancels the airborne handling and starts landing state 10.
        if(onGround)
        {
            restart = false;
            changeState(10, -1, true);
            return true;
        } else
        {
            return false;
        }
    }

    private boolean updateDashCore()
    {
        // Runs only while restart is set. changeState clears restart, so states entered that way
        // skip this body.
        if(restart)
        {
            // Dash flags reapply the sideways jump speed every frame, overriding any air control
            // from the previous frame.
            if(leftDash)
                velX = -1792;
            if(rightDash)
                velX = 1792;
            if(checkLanding())
                return true;
            // Fall speed is capped at MAX_FALL and accel is zeroed, so updateDash adds no more.
            if(velY >= MAX_FALL)
            {
                velY = MAX_FALL;
                accel = 0;
            }
            // Grabs are tried in a fixed order: ladder, bar, pole, then rope. The first that
            // applies wins.
            if(checkGrabLadder())
                return true;
            if(checkGrabBar())
                return true;
            if(checkGrabPole())
                return true;
            if(checkSwingStart())
                return true;
            updateAttack();
            updateDash();
            // Rising into a stuck position stops vertical motion and ends the frame.
            if(velY <= 0 && stuck)
            {
                velY = 0;
                return true;
            }
        }
        return false;
    }

    private void updateLanding()
    {
        // Landing ends when its animation does, unless the ground disappears first.
        if(checkFall())
            return;
        if(sprite.hasFlag(4))
            changeState(0, -1, true);
    }

    private void updateAim()
    {
        int i = animTable[11][0];
        int j = animTable[11][1];
        if(anim == i)
        {
            // The aim intro animation ends into the aiming loop j.
            if(sprite.hasFlag(4))
                setAnimFrame(j);
        } else
        if(anim == j)
        {
            if(Input.isPressed(directionKey(false)))
                turnAround();
            boolean left = Input.isHeld(4);
            boolean right = Input.isHeld(8);
            boolean up = Input.isHeld(1);
            boolean down = Input.isHeld(2);
            int dx = 0;
            int dy = 0;
            // Each held direction moves the aim offset by 256 per frame up to ±2304. The limit is
            // checked before the step, so the offset can reach exactly 2304: from -2048 one more
            // frame gives -2304, then it stops.
            if(left)
            {
                dx = -512;
                if(aimX > -2304)
                    aimX -= 256;
            }
            if(right)
            {
                dx = 512;
                if(aimX < 2304)
                    aimX += 256;
            }
            if(up)
            {
                dy = -512;
                if(aimY > -2304)
                    aimY -= 256;
            }
            if(down)
            {
                dy = 512;
                if(aimY < 2304)
                    aimY += 256;
            }
            // Velocity is the held key's 512 plus the aim offset. For example, right held with
            // aimX 1024 gives velX 1536. velY is then limited to ±2048.
            velX = dx + aimX;
            velY = dy + aimY;
            if(velY >= 2048)
                velY = 2048;
            else
            if(velY <= -2048)
                velY = -2048;
            if(velX == getFacing() * 2048)
                velX = getFacing() * 2048;
            // Horizontal movement needs the forward key, and vertical movement needs key 1 or 2;
            // without them the computed parts are zeroed.
            if(!Input.isHeld(directionKey(true)) && !Input.isPressed(directionKey(true)))
                velX = 0;
            if(!Input.isHeld(1) && !Input.isPressed(1) && !Input.isHeld(2) && !Input.isPressed(2))
                velY = 0;
            // Key 16 leaves aiming for idle unless checkFall first moves the hero into the air.
            if(Input.isPressed(16) && !checkFall())
                changeState(0, -1, true);
        }
    }

    private void updateHurt()
    {
        if(sprite.hasFlag(4))
            changeState(0, -1, true);
    }

    private void updatePush()
    {
        // targetActor must be set while pushing; onContact sets it before entering state 19.
        if(anim == animTable[19][0])
        {
            if(Input.isHeld(4) || Input.isHeld(8))
            {
                boolean left;
                // The hero moves against the box only when the held direction points at the
                // target: left with the target on the left, or right with it on the right. Any
                // other direction goes back to idle.
                if((left = Input.isHeld(4)) && posX > targetActor.posX || !left && posX < targetActor.posX)
                    setAnimFrame(animTable[19][2]);
                else
                    changeState(0, -1, true);
                // The hero's position is snapped against the box every frame it is pushed.
                followTarget();
                return;
            }
            // Releasing the keys ends the push.
            if(Input.isReleased())
            {
                changeState(0, -1, true);
                return;
            }
        } else
        if(anim == animTable[19][2])
        {
            followTarget();
            // The push ends when the hero's speed drops to zero or the key for the facing
            // direction is released. The target is dropped through setTarget with the hero's own
            // bounds, and the hero stops.
            if(targetActor != null && (velX == 0 || anim == animTable[19][2] && (getFacing() == -1 && !Input.isHeld(4) || getFacing() == 1 && !Input.isHeld(8))))
            {
                changeState(0, -1, true);
                getBounds(1, rectA);
                setTarget(null, rectA);
                velX = 0;
            }
        }
    }

    // Opens the input window for the combos selected by the bit mask (-1: all)
    public final void startCombo(int mask)
    {
        // The window lasts 12 frames; pollCombo counts it down.
        inputWindow = 12;
        comboIndex = -1;
        comboMask = 0;
        // A mask of -1 enables every combo; any other mask enables only its bits. For example 1
        // enables only combo 0.
        if(mask == -1)
            comboMask = -1;
        else
            comboMask |= mask;
        comboStep = 0;
    }

    public final void pollCombo()
    {
        // Does nothing once the window has run out or after a match (window -1) until applyCombo
        // reopens it.
        if(inputWindow <= 0)
            return;
        inputWindow--;
        int i = 0;
        // The first enabled combo whose key for the current step is pressed becomes comboIndex.
        for(int j = comboCount; i < j; i++)
        {
            if((comboMask & 1 << i) == 0 || !Input.isPressed(comboKeys[i][comboStep]))
                continue;
            comboIndex = i;
            System.out.println((new StringBuffer()).append("index = ").append(i).toString());
            int k = 0;
            // Every other enabled combo is disabled when its key for this step is not pressed or
            // this step is its last one.
            for(int l = comboCount; k < l; k++)
            {
                if(i == k || (comboMask & 1 << k) == 0)
                    continue;
                if(!Input.isPressed(comboKeys[k][comboStep]) || comboStep >= comboKeys[k].length - 1)
                    comboMask &= -1 ^ 1 << k;
            }

            // A window of -1 stops polling until applyCombo sets it back to 12.
            inputWindow = -1;
            return;
        }

    }

    public final boolean applyCombo()
    {
        // Nothing was matched since the last apply.
        if(comboIndex < 0)
            return false;
        // The first step always applies; later steps need flag 0x40010000, which updateStrike
        // clears when a strike ends.
        if(!hasFlag(0x40010000) && comboStep != 0)
            return false;
        // Plays the move for the current step and opens a new 12-frame window for the next key.
        // For combo 0, step 0 plays 35 and step 1 plays 36; step then reaches 2, the row length,
        // so bit 0 is removed from comboMask.
        setAnimFrame(comboMoves[comboIndex][comboStep]);
        inputWindow = 12;
        comboStep++;
        if(comboStep >= comboMoves[comboIndex].length)
            comboMask &= -1 ^ 1 << comboIndex;
        // The index is cleared so the same match is not applied twice.
        comboIndex = -1;
        return true;
    }

    public final void checkPickups()
    {
        // Walks the live actor list from headActor through nextActor until -1, looking only at
        // template type 34.
        getBounds(2, rectA);
        for(int i = MainCanvas.headActor; i != -1; i = MainCanvas.nextActor[i])
        {
            Actor actor = MainCanvas.actors[i];
            if(LevelData.types[actor.templateId] != 34)
                continue;
            actor.getBounds(1, rectA);
            getBounds(1, rectB);
            // A pickup counts only when its box overlaps the hero's and its vars[2] is not -1;
            // vars[2] names the form the hero takes.
            if(!Physics.intersects(rectA, rectB) || actor.vars[2] == -1)
                continue;
            actor.setActorState(2);
            // Animation 4 grants weapon 1 with 50 rounds and animation 1 grants weapon 2 with 30
            // rounds; each selects the weapon and shows a message. Animation 16 adds one ammo[3]
            // unit.
            if(actor.anim == 4)
            {
                MainCanvas.weaponsOwned[1] = true;
                ammo[1] += 50;
                actor.setActive(false);
                MainCanvas.selectedWeapon = 1;
                showMessage(0, "\u83B7\u5F97\u51B2\u950B\u67AA", (byte)1);
            } else
            if(actor.anim == 1)
            {
                MainCanvas.weaponsOwned[2] = true;
                ammo[2] += 30;
                actor.setActive(false);
                MainCanvas.selectedWeapon = 2;
                showMessage(0, "\u83B7\u5F97\u6563\u5F39\u67AA", (byte)1);
            } else
            if(actor.anim == 16)
            {
                ammo[3]++;
                actor.setActive(false);
                showMessage(0, "\u83B7\u5F97\u6025\u6551\u7BB1", (byte)1);
            }
            // The snapshot is taken only if none exists, so the first form is kept as the restore
            // point.
            if(savedState == null)
            {
                savedState = new int[4];
                savedState[0] = levelId;
                savedState[1] = anim;
                savedState[2] = cls;
                savedState[3] = stats[1];
            }
            levelId = actor.vars[2];
            // Under the 16402 block, stats[1] is also set to stats[2] on pickup.
            if(MainCanvas.player.findStateBlock(16402) == 1)
                stats[1] = stats[2];
            // The new form copies anim and cls from the actor that actorIndex gives for the new
            // levelId, then the swap runs through state 29.
            Actor form = MainCanvas.actors[MainCanvas.actorIndex[levelId]];
            anim = form.anim;
            cls = form.cls;
            changeState(29, -1, true);
            // At most one pickup is taken per frame.
            return;
        }

    }

    public final void restoreState()
    {
        // savedState is not cleared, so later swaps keep this same restore point until reset()
        // clears it.
        if(savedState != null)
        {
            levelId = savedState[0];
            anim = savedState[1];
            cls = savedState[2];
            // Health is cast to short when restored.
            stats[1] = (short)savedState[3];
            changeState(29, -1, true);
        }
    }

    public final void performAttack()
    {
        // Passes straight to the Actor attack.
        super.performAttack();
    }

    public final void checkCollisions()
    {
        Actor actors[] = MainCanvas.actors;
        for(int i = MainCanvas.headActor; i != -1; i = MainCanvas.nextActor[i])
        {
            Actor actor = actors[i];
            // For actors with property 32, carry is added to velX only for the contact test and
            // resolve, then removed, so velX is unchanged after each such actor.
            if(actor.hasProperty(32))
            {
                if(carry != 0)
                    velX += carry;
                if(actor != this && checkContact(actor))
                    resolveCollision();
                if(carry != 0)
                    velX -= carry;
                continue;
            }
            // Otherwise only other actors with property 16 are handled.
            if(actor == this || !actor.hasProperty(16))
                continue;
            actor.getLocalBounds(1, rectB);
            // An airborne box always ends contact through the player's onContact(2).
            if(!actor.onGround)
            {
                MainCanvas.player.onContact(2, actor);
                continue;
            }
            // A box is in contact when its position lies in its local bounds with a margin of 10.
            // Contact may start a push, and then the hero is resolved against it with collide mask
            // 6.
            if(contains(actor.posX, actor.posY, rectB, 10))
            {
                onContact(1, actor);
                hitFlags = collide(actor, 6);
                resolveCollision();
            } else
            {
                onContact(2, actor);
            }
        }

    }

    public final boolean checkContact(Actor actor)
    {
        // Each branch first checks a held target: if this actor is the target and the boxes no
        // longer overlap, the hold is released. Otherwise collide is tested with the mask for the
        // type, and a hit makes the actor the target.
        switch(LevelData.types[actor.templateId])
        {
        default:
            break;

        case 21: // '\025'
        case 23: // '\027'
        case 29: // '\035'
        case 30: // '\036'
            if(targetActor == actor && targetActor != null)
            {
                targetActor.getBounds(1, rectA);
                getBounds(1, rectB);
                if(targetActor == actor && !Physics.intersects(rectA, rectB))
                {
                    hitFlags = 0;
                    targetActor = null;
                    return false;
                }
            } else
            {
                int i;
                // Types 21, 23, 29 and 30 count a hit when collide with mask 2 returns bit 2.
                if(((i = collide(actor, 2)) & 2) != 0)
                {
                    hitFlags = i;
                    targetActor = actor;
                    return true;
                }
            }
            break;

        case 101: // 'e'
            if(targetActor == actor && targetActor != null)
            {
                targetActor.getBounds(1, rectA);
                getBounds(1, rectB);
                if(targetActor == actor && !Physics.intersects(rectA, rectB))
                {
                    hitFlags = 0;
                    targetActor = null;
                    return false;
                }
            } else
            {
                int j;
                int k;
                // Type 101 tests mask 12 first and mask 2 second, so bits 4 and 8 take priority
                // for hitFlags.
                j = collide(actor, 12);
                k = collide(actor, 2);
                if((j & 0xc) != 0)
                {
                    hitFlags = j;
                    targetActor = actor;
                    return true;
                }
                if((k & 2) != 0)
                {
                    hitFlags = k;
                    targetActor = actor;
                    return true;
                }
            }
            break;

        case 201: // '\311'
            if(targetActor == actor && targetActor != null)
            {
                targetActor.getBounds(1, rectA);
                getBounds(1, rectB);
                if(targetActor == actor && !Physics.intersects(rectA, rectB))
                {
                    hitFlags = 0;
                    targetActor = null;
                    return false;
                }
            } else
            {
                int l;
                // Types 201 and 26 use mask 12 only.
                if(((l = collide(actor, 12)) & 0xc) != 0)
                {
                    hitFlags = l;
                    targetActor = actor;
                    return true;
                }
            }
            break;

        case 26: // '\032'
            if(targetActor == actor && targetActor != null)
            {
                targetActor.getBounds(1, rectA);
                getBounds(1, rectB);
                if(targetActor == actor && !Physics.intersects(rectA, rectB))
                {
                    hitFlags = 0;
                    targetActor = null;
                    return false;
                }
            } else
            {
                int i1;
                if(((i1 = collide(actor, 12)) & 0xc) != 0)
                {
                    hitFlags = i1;
                    targetActor = actor;
                    return true;
                }
            }
            break;
        }
        // Reaches here whenever no hold was released, including when nothing was hit, so the
        // caller also resolves collision in those cases.
        return true;
    }

    public final void onContact(int kind, Actor actor)
    {
        switch(kind)
        {
        default:
            break;

        case 1: // '\001'
            // Kind 1 takes the actor as target unless the push start animation is showing.
            if((targetActor == null || !targetActor.equals(actor)) && anim != animTable[19][0])
                targetActor = actor;
            // A push starts only from walking or running, on the ground, against a reachable
            // property-16 actor, with swingFlagW and swingFlagX clear.
            if(actor != null && canReach(actor) && (state == 1 || state == 2) && actor.hasProperty(16) && onGround && !swingFlagW && !swingFlagX)
            {
                setActorState(19);
                setAnimFrame(animTable[19][0]);
                followTarget();
                return;
            }
            break;

        case 2: // '\002'
            // Kind 2 releases only the actor currently held: its velX is zeroed, and a push in
            // progress ends in idle.
            if(targetActor != null && targetActor.equals(actor))
            {
                targetActor.velX = 0;
                targetActor = null;
                if(state == 19)
                {
                    changeState(0, -1, true);
                    hitFlags = 0;
                }
            }
            break;
        }
    }

    public final void followTarget()
    {
        // With no target this is logged and nothing moves.
        if(targetActor == null)
        {
            Logger.check(false, "m_relativeMisc is null(in followBox())");
            return;
        }
        // The box takes the hero's velocity so both move together.
        targetActor.velX = velX;
        targetActor.getLocalBounds(1, rectA);
        getLocalBounds(1, rectB);
        // Puts the hero flush against the target's edge. With flag 0x80000001 set, the hero's left
        // bound meets the target's right bound. For example, a target right edge of 8 and a hero
        // left edge of -6 give 14 px, 3584 added to the target's posX.
        if(hasFlag(0x80000001))
        {
            if(!swingFlagW || anim == animTable[19][0] || anim == animTable[19][1])
            {
                posX = targetActor.posX + ((rectA[2] - rectB[0]) << 8);
                // velX is subtracted because move() will add it again this frame.
                if(velX != 0)
                    posX -= velX;
                return;
            }
        } else
        if(!swingFlagW || anim == animTable[19][0] || anim == animTable[19][1])
        {
            posX = targetActor.posX + ((rectA[0] - rectB[2]) << 8);
            if(velX != 0)
                posX -= velX;
            return;
        }
        // With swingFlagW set, outside the two push animations, the hold is released.
        onContact(2, targetActor);
    }

    private boolean isStopped()
    {
        return false;
    }

    public final boolean update()
    {
        if(isStopped())
            return true;
        // The state logic runs only when the base update accepts the frame: damage first, then the
        // state handler.
        if(super.update())
        {
            handleDamage();
            updateState();
            // If the handler switched to screen 2 or 23, for example on death, the hero does not
            // move and false is returned.
            if(MainCanvas.screenId == 2 || MainCanvas.screenId == 23)
                return false;
            move();
            if(exitOnTouch)
                MainCanvas.setScreen(23);
            // After moving, the hero is kept inside the camera bounds when clamping is enabled.
            if(Camera.clampEnabled)
                clampTo(Camera.bounds);
        }
        return true;
    }

    public final void draw(Graphics g)
    {
        if(sprite == null)
            return;
        // The base drawing and the overlay use camera-relative pixels; the sprite is given world
        // pixels.
        drawAt(g, (posX >> 8) - Camera.x, (posY >> 8) - Camera.y);
        drawOverlay(g);
        // The sprite and panel are skipped on positive odd blink values, which makes hits flicker.
        if(blink <= 0 || blink % 2 == 0)
        {
            sprite.setPosition(posX >> 8, posY >> 8);
            sprite.draw(g, null);
            drawHeroPanel(g);
        }
    }

    public final byte[][] getSavedFields()
    {
        // The first array lists the base actor's saved attributes; the second array, for this
        // class's own fields, is empty.
        byte fields[][] = new byte[2][];
        fields[0] = Actor.savedAttributes;
        fields[1] = new byte[0];
        return fields;
    }

    private void standUp()
    {
        // Leaving the ladder end plays idle with argument 8 and count -1 before the animation is
        // chosen.
        if(state == 15)
            playAnim(animTable[0][0], 8, -1);
        // A crouch that used animTable[9][7] rises into animTable[22][0]; any other crouch rises
        // into idle.
        if(anim == animTable[9][7])
            setAnimFrame(animTable[22][0]);
        else
            setAnimFrame(animTable[0][0]);
        // The hero is aligned to its bounds in the facing direction. If it is then stuck, it stays
        // crouched.
        getBounds(1, rectA);
        alignTo(rectA, getFacing(), 0);
        if(stuck)
        {
            changeState(9, -1, true);
            return;
        }
        // Rising into animTable[22][0] enters state 22 and plays it once, so updateMoveTable
        // handles its shots.
        if(anim == animTable[22][0])
        {
            changeState(22, -1, true);
            playAnim(anim, 1, 1);
            return;
        }
        changeState(0, -1, true);
    }

    private boolean checkGrabLadder()
    {
        // timer advances on every call, which is every airborne frame through updateDashCore.
        timer++;
        // A ladder is grabbed only if the previous state was not the ladder, so dropping off with
        // key 2 does not regrab on the next frame. The hero snaps to the grab point.
        if(atLadder && prevState != 14)
        {
            posX = grabX;
            posY = grabY;
            changeState(14, -1, true);
            return true;
        } else
        {
            return false;
        }
    }

    private void updateLadder()
    {
        // Key 1 moves into the ladder-end state with animTable[15][0].
        if(Input.isPressed(1))
        {
            setActorState(15);
            setAnimFrame(animTable[15][0]);
            sprite.setFlag(8);
            return;
        }
        // Key 2 lets go: restart is set after the state change so updateDashCore handles the fall,
        // and horizontal speed is zeroed.
        if(Input.isPressed(2))
        {
            restart = true;
            setActorState(6);
            playAnim(animTable[6][2], 8, 1);
            velX = 0;
            return;
        } else
        {
            return;
        }
    }

    private void updateLadderEnd()
    {
        int i = animTable[15][0];
        int j = animTable[15][1];
        if(anim == j)
        {
            // Once the ladder-end animation ends, the hero returns to the ladder, and the current
            // facing is applied again.
            if(sprite.hasFlag(4))
            {
                changeState(14, -1, true);
                setFacing(getFacing());
            }
        } else
        if(anim == i && sprite.hasFlag(4))
            standUp();
    }

    private void updateLadderTop()
    {
        int i = animTable[16][0];
        int j = animTable[16][1];
        int k = animTable[16][2];
        int l = animTable[16][3];
        if(anim == i)
        {
            // While the first top animation plays, a ladder can still be grabbed.
            if(checkGrabLadder())
                return;
            // Releasing the forward key or reaching the animation's end switches to j.
            if(!Input.isHeld(directionKey(true)) || sprite.hasFlag(4))
            {
                sprite.setFlag(8);
                setAnimFrame(j);
            }
            // Key 1 switches to k in either of the first two animations.
            if(Input.isPressed(1))
            {
                setAnimFrame(k);
                return;
            }
        } else
        if(anim == j)
        {
            if(checkLanding())
                return;
            if(Input.isPressed(1))
            {
                setAnimFrame(k);
                return;
            }
        } else
        if(anim == k)
        {
            // When k ends, the hero turns and plays l with restart set, so airborne handling
            // resumes.
            if(sprite.hasFlag(4))
            {
                restart = true;
                playAnim(animTable[16][3], 8, -1);
                turnAround();
            }
        } else
        if(anim == l && velY >= 0)
            checkFall();
    }

    private boolean checkGrabBar()
    {
        if(atBar)
        {
            // The hero snaps to the bar height and is clamped to the bar's ends; all three values
            // are fixed-point.
            posY = barY;
            if(posX < barMinX)
                posX = barMinX;
            else
            if(posX > barMaxX)
                posX = barMaxX;
            changeState(18, -1, true);
            return true;
        } else
        {
            return false;
        }
    }

    private void updateBar()
    {
        int i = animTable[18][0];
        int j = animTable[18][1];
        int k = animTable[18][2];
        int l = animTable[18][3];
        getLocalBounds(1, rectA);
        // Keeps the hero's local bounds inside the bar after this frame's movement. For example,
        // with a left bound of -6 px the hero's posX cannot go below barMinX + 1536, and speed is
        // zeroed at the end.
        if(posX + velX + (rectA[0] << 8) < barMinX)
        {
            posX = barMinX - (rectA[0] << 8);
            velX = 0;
        } else
        if(posX + velX + (rectA[2] << 8) > barMaxX)
        {
            posX = barMaxX - (rectA[2] << 8);
            velX = 0;
        }
        // Height is pinned to the bar every frame.
        posY = barY;
        if(anim == i)
        {
            // The forward key starts the hang-move animation, and backward turns.
            if(Input.isPressed(directionKey(true)) || Input.isHeld(directionKey(true)))
            {
                setAnimFrame(animTable[18][1]);
                return;
            }
            if(Input.isPressed(directionKey(false)) || Input.isPressed(directionKey(false)))
            {
                turnAround();
                return;
            }
            if(Input.isPressed(16384))
                return;
            // Key 2 drops from the bar, clearing atBar at once and setting restart after the state
            // change so airborne handling starts.
            if(Input.isPressed(2) && !onGround)
            {
                atBar = false;
                restart = true;
                setActorState(6);
                playAnim(animTable[6][2], -1, 1);
                return;
            }
        } else
        if(anim == j)
        {
            // The hang-move animation lasts while the forward key is held.
            if(!Input.isHeld(directionKey(true)))
                setAnimFrame(animTable[18][0]);
            else
            if(Input.isPressed(2) && !onGround)
            {
                atBar = false;
                restart = true;
                setActorState(6);
                playAnim(animTable[6][2], -1, 1);
            }
            if(Input.isPressed(16384))
                return;
        } else
        if(anim == k)
        {
            // The bar attack hits every frame and ends into the hanging pose.
            if(sprite.hasFlag(4))
                setAnimFrame(animTable[18][0]);
            performAttack();
        } else
        if(anim == l && sprite.hasFlag(4))
            setAnimFrame(animTable[18][0]);
    }

    private void updateFinish()
    {
        // Waits for animTable[23][0] to end.
        if(anim != animTable[23][0] || !sprite.hasFlag(4))
            return;
        sprite.clearFlag(8);
        resolveCollision();
        setActorState(0);
        // Returns to idle, playing the idle animation with count 3, one pixel (256) lower.
        playAnim(animTable[0][0], 8, 3);
        posY += 256;
        sprite.clearFlag(8);
    }

    private void updateWallClimb()
    {
        int i = animTable[24][0];
        int j = animTable[24][1];
        int k = animTable[24][2];
        int j1 = animTable[24][5];
        int k1 = animTable[24][6];
        int l1 = animTable[24][7];
        int i2 = animTable[24][8];
        // Animation i is the climbing loop.
        if(anim == i)
        {
            boolean up = Input.isHeld(1) | Input.isPressed(1);
            boolean down = Input.isHeld(2) | Input.isPressed(2);
            // Climbing up past the wall top snaps the hero onto the tile edge and plays the
            // climb-over animation. The formula gives the last pixel row of the tile holding the
            // top bound: a top of 37 gives 2 × 16 + 15 = 47, then 47 << 8.
            if(velY < 0 && !wallAtHead && !stuck)
            {
                getBounds(1, rectA);
                posY = ((rectA[1] / 16) * 16 + 16 - 1) << 8;
                sprite.clearFlag(10);
                setAnimFrame(animTable[24][2]);
                return;
            }
            // Moving down onto ground forces the downward exit and sets the end flag so it acts
            // this frame; moving down with no wall below falls.
            if(velY > 0 && onGround)
            {
                down = true;
                sprite.setFlag(4);
            } else
            if(velY > 0 && !wallBelow)
            {
                checkFall();
            }
            sprite.clearFlag(1);
            // vars[0] = 1 marks a hand-over from another climb animation and sets the end flag
            // once, so the loop reacts at once.
            if(vars[0] == 1)
            {
                sprite.setFlag(4);
                vars[0] = 0;
            }
            // Keys take effect only when the current climb cycle has reached its end flag.
            if(!sprite.hasFlag(4))
                return;
            // A direction continues the climb at 1024 (4 px per frame). The mirror value picks
            // whether sprite flag 2 is set, and up is not restarted while stuck.
            if(up && velY <= 0 || down && velY >= 0)
            {
                if(!up || !stuck)
                {
                    if(sprite.mirror == 0)
                    {
                        sprite.setFlag(8);
                        sprite.clearFlag(2);
                        setAnimFrame(animTable[24][0]);
                    } else
                    {
                        sprite.setFlag(8);
                        sprite.setFlag(2);
                        setAnimFrame(animTable[24][0]);
                    }
                    velY = up ? -1024 : 1024;
                }
                // On the ground a downward climb snaps to the bottom tile edge and plays the exit
                // animation j.
                if(down)
                {
                    if(onGround)
                    {
                        getBounds(1, rectA);
                        posY = ((rectA[3] / 16) * 16 + 16 - 1) << 8;
                        sprite.clearFlag(10);
                        sprite.setFlag(8);
                        setAnimFrame(animTable[24][1]);
                    }
                } else
                if(up && !wallAtHead && !stuck)
                {
                    getBounds(1, rectA);
                    posY = ((rectA[1] / 16) * 16 + 16 - 1) << 8;
                    sprite.clearFlag(10);
                    setAnimFrame(animTable[24][2]);
                    return;
                }
            } else
            {
                // With no key held, the sprite frame is set to -1 and the hero stops.
                sprite.frame = -1;
                velY = 0;
            }
            return;
        }
        if(anim == j)
        {
            // When j ends without sprite flag 2 the hero goes idle. With the flag, climbing
            // restarts one sprite height higher and vars[0] hands over to the loop.
            if(sprite.hasFlag(4))
            {
                sprite.clearFlag(8);
                if(!sprite.hasFlag(2))
                {
                    changeState(0, -1, true);
                    return;
                }
                sprite.clearFlag(2);
                sprite.setFlag(1);
                setAnimFrame(animTable[24][0]);
                posY -= (sprite.bounds[3] + 1) << 8;
                vars[0] = 1;
                return;
            }
        } else
        if(anim == k)
        {
            // The climb-over animation k either hands back to the loop, when flag 2 is set, or
            // ends in idle.
            if(sprite.hasFlag(2))
            {
                if(sprite.hasFlag(4))
                {
                    sprite.setFlag(1);
                    vars[0] = 1;
                    setAnimFrame(animTable[24][0]);
                    return;
                }
            } else
            if(sprite.hasFlag(4))
            {
                changeState(0, -1, true);
                return;
            }
        } else
        if(anim == k1)
        {
            // k1 attacks while moving; on ground it snaps to the tile edge and goes idle.
            performAttack();
            if(velY > 0 && !wallAtHead)
                checkFall();
            if(onGround)
            {
                getBounds(1, rectA);
                posY = ((rectA[3] / 16) * 16 + 16 - 1) << 8;
                changeState(0, -1, true);
                return;
            }
        } else
        if(anim == l1)
        {
            // l1 uses airborne handling, and at its end drops by the sprite's bottom bound into
            // the fall animation.
            updateDashCore();
            if(sprite.hasFlag(4))
            {
                posY += sprite.bounds[3] << 8;
                sprite.setFlag(8);
                setAnimFrame(animTable[6][2]);
                return;
            }
        } else
        if(anim == animTable[6][2])
        {
            // The fall animation animTable[6][2] lands in state 10. A wall at head height regrabs:
            // the hero is placed at grabX, and above grabY by the sprite's height.
            updateDashCore();
            if(sprite.hasFlag(4))
            {
                clearFlag(0x40400000);
                checkFall();
                return;
            }
            if(onGround)
            {
                sprite.clearFlag(8);
                changeState(10, -1, true);
            }
            if(wallAtHead)
            {
                setActorState(24);
                sprite.setFlag(1);
                vars[0] = 1;
                setAnimFrame(animTable[24][0]);
                posX = grabX;
                posY = grabY - ((sprite.bounds[3] - sprite.bounds[1]) << 8);
                return;
            }
        } else
        if(anim == i2)
        {
            // i2 and j1 return to the climbing loop when they end; j1 also hits each frame.
            if(sprite.hasFlag(4))
            {
                setAnimFrame(animTable[24][0]);
                return;
            }
        } else
        if(anim == j1)
        {
            performAttack();
            if(sprite.hasFlag(4))
                setAnimFrame(animTable[24][0]);
        }
    }

    private boolean checkClimbUp()
    {
        // Key 1 with a wall at head height snaps to the grab point and starts climbing.
        if(Input.isPressed(1) && wallAtHead)
        {
            posX = grabX;
            posY = grabY;
            changeState(24, -1, true);
            return true;
        } else
        {
            return false;
        }
    }

    private boolean checkClimbDown()
    {
        // Key 2 with a wall below starts climbing down: sprite flag 10, the climb-over animation
        // played backwards, and velY 1536 (6 px per frame).
        if(Input.isPressed(2) && wallBelow)
        {
            posX = grabX;
            posY = grabY;
            changeState(24, 10, false);
            setAnimFrame(animTable[24][2]);
            velY = 1536;
            return true;
        } else
        {
            return false;
        }
    }

    private boolean checkGrabPole()
    {
        // A pole is grabbed on first contact, or again after timer passes 10.
        if(atPole && (prevState != 25 || timer > 10))
        {
            // When falling and nearer the top, the hero snaps to poleTop; otherwise to poleBottom.
            // Both are pixels, so at pixel Y 100 with top 96 and bottom 140 the top wins.
            if(velY > 0 && Math.abs((posY >> 8) - poleBottom) > Math.abs((posY >> 8) - poleTop))
                posY = poleTop << 8;
            else
                posY = poleBottom << 8;
            setFacing(poleFacing);
            // Facing -1 puts the hero one pixel (256) to the right of poleX.
            posX = poleX + ((getFacing() != -1 ? 0 : 1) << 8);
            playAnim(animTable[25][0], -1, 3);
            setActorState(25);
            sprite.clearFlag(8);
            return true;
        } else
        {
            return false;
        }
    }

    private void updatePole()
    {
        // A ladder at the pole with key 1 switches straight onto the ladder; the pole logic below
        // still runs this frame.
        if(atLadder && (Input.isPressed(1) || Input.isHeld(1)))
        {
            posX = grabX;
            posY = grabY;
            setActorState(14);
            setAnimFrame(animTable[14][0]);
            setSpriteFlag(8);
        }
        int i = animTable[25][0];
        int j = animTable[25][1];
        int k = animTable[25][2];
        int l = animTable[25][3];
        // The grab animation ends into the hold animation j. Key 1 climbs with k and key 2 slides
        // with l.
        if(anim == i && sprite.hasFlag(4))
            setAnimFrame(j);
        if(anim == j)
        {
            if(Input.isPressed(1))
                setAnimFrame(k);
            if(Input.isPressed(2))
            {
                setAnimFrame(l);
                return;
            }
        } else
        if(anim == k)
        {
            // Climbing stops on key release or when the bottom bound passes above poleTop.
            if(!Input.isHeld(1))
            {
                setAnimFrame(j);
                return;
            }
            getBounds(1, rectA);
            if(rectA[3] < poleTop)
            {
                velY = 0;
                return;
            }
        } else
        if(anim == l)
        {
            // Sliding stops on release; going below poleBottom falls off.
            if(!Input.isHeld(2))
                setAnimFrame(j);
            getBounds(1, rectA);
            if(rectA[3] > poleBottom)
                checkFall();
        }
    }

    private boolean checkSwingStart()
    {
        // A rope is grabbed on first contact, or after timer passes 5 × frameSteps(). State 26
        // calls initSwing.
        if(atRope && (prevState != 26 || timer > 5 * frameSteps()))
        {
            playAnim(animTable[26][0], -1, 1);
            setActorState(26);
            sprite.clearFlag(8);
            return true;
        } else
        {
            return false;
        }
    }

    private void updateSwing()
    {
        // A push animation ends into the hanging pose once its direction key is released.
        if(sprite.hasFlag(4) && (anim == animTable[26][1] && !Input.isHeld(4) || anim == animTable[26][2] && !Input.isHeld(8) || anim == animTable[26][4] && !Input.isHeld(2) || anim == animTable[26][3] && !Input.isHeld(1)))
            setAnimFrame(animTable[26][0]);
        // Key 16384 jumps off, setting flag 0x1000000 and clearing 0x20 (-33 is every bit except
        // 0x20), the reverse of initSwing.
        if(Input.isPressed(16384))
        {
            setActorState(6);
            playAnim(animTable[6][3], 0, 1);
            setSpriteFlag(8);
            flags |= 0x1000000;
            flags &= -33;
            return;
        }
        // Climbing shortens the rope by 2 per frame, down to 5.
        if(ropeClimbable && (Input.isPressed(1) || Input.isHeld(1)))
        {
            ropeLength -= 2;
            if(ropeLength < 5)
                ropeLength = 5;
            if(anim != animTable[26][3])
            {
                setAnimFrame(animTable[26][3]);
                sprite.clearFlag(8);
            }
        }
        // Climbing down lengthens it by 5; reaching maxRopeLength drops the hero with the same
        // flag changes as jumping off.
        if(ropeClimbable && (Input.isPressed(2) || Input.isHeld(2)))
        {
            ropeLength += 5;
            if(anim != animTable[26][4])
            {
                setAnimFrame(animTable[26][4]);
                sprite.clearFlag(8);
            }
            if(ropeLength >= maxRopeLength)
            {
                checkFall();
                playAnim(animTable[6][2], -1, 3);
                flags |= 0x1000000;
                flags &= -33;
                return;
            }
        }
        // Each push key acts once per half swing, because its ready flag is rearmed only by
        // updateSwingArc at a turn.
        if(Input.isHeld(4) && swingLeftReady)
        {
            if(anim != animTable[26][1])
            {
                setAnimFrame(animTable[26][1]);
                setSpriteFlag(8);
            }
            // A push from rest starts the swing at speed 8 with step -swingAccel, or -8 and
            // +swingAccel for the other key.
            if(firstSwing)
            {
                velocity = 8;
                firstSwing = false;
                swingLeft = true;
                swingTurn = false;
                step = -swingAccel;
            } else
            if(velocity <= 0)
                velocity += -Math.abs(velocity / 2);
            else
                velocity += 4;
            swingLeftReady = false;
        }
        if(Input.isHeld(8) && swingRightReady)
        {
            if(anim != animTable[26][2])
            {
                setAnimFrame(animTable[26][2]);
                setSpriteFlag(8);
            }
            if(firstSwing)
            {
                velocity = -8;
                firstSwing = false;
                swingLeft = false;
                swingTurn = false;
                step = swingAccel;
            } else
            if(velocity >= 0)
                velocity += Math.abs(velocity / 2);
            else
                velocity -= 4;
            swingRightReady = false;
        }
        updateSwingArc();
        // Position on the rope from its length and the current angle
        int j1 = Physics.polarX(ropeLength << 8, swingPos);
        // The anchor is a fixed-point point, and the rope length is converted from pixels.
        int k1 = Physics.polarY(ropeLength << 8, swingPos);
        posX = anchorX + j1;
        posY = anchorY + k1;
    }

    // Advances the swing angle (0..128, 64 = straight down)
    public final void updateSwingArc()
    {
        // Nothing moves while the hero hangs still.
        if(firstSwing)
            return;
        // When velocity stops pointing in the current direction, the direction flips, speed is
        // zeroed and both push keys are rearmed.
        if(!swingLeft && velocity >= 0 || swingLeft && velocity <= 0)
        {
            swingLeft = !swingLeft;
            velocity = 0;
            swingTurn = true;
            swingRightReady = true;
            swingLeftReady = true;
        } else
        if((swingLeft && swingPos >= 64 || !swingLeft && swingPos <= 64) && swingTurn)
        {
            if(Math.abs(velocity) <= 2)
            {
                firstSwing = true;
                velocity = 0;
                if(state == 26)
                    posX = anchorX;
                swingRightReady = true;
                swingLeftReady = true;
                return;
            }
            step = -step;
            swingTurn = false;
            swingPos = 64;
        }
        // The step adds to the speed, limited to ±maxSpeed. For example, velocity 14 with step 2
        // gives 16, which becomes 15. The angle moves by it and is held in 0..128: 120 + 15
        // becomes 128.
        velocity += step;
        if(Math.abs(velocity) >= maxSpeed)
            velocity = velocity > 0 ? maxSpeed : -maxSpeed;
        swingPos += velocity;
        if(swingPos < 0)
        {
            swingPos = 0;
            return;
        }
        if(swingPos > 128)
            swingPos = 128;
    }

    private void initSwing()
    {
        // The hero starts hanging straight below the anchor at the current rope length.
        posX = anchorX;
        posY = anchorY + (ropeLength << 8);
        swingLeft = getFacing() == -1;
        swingPos = 64;
        swingTurn = true;
        firstSwing = false;
        swingLeftReady = true;
        swingRightReady = true;
        // Facing -1 starts with speed 8 and step +swingAccel; otherwise -8 and -swingAccel.
        velocity = getFacing() == -1 ? 8 : -8;
        step = getFacing() == -1 ? swingAccel : -swingAccel;
        // Clears flag 0x1000000 (-16777217 is every bit except that one) and sets 0x20; leaving
        // the rope reverses both.
        flags &= -16777217;
        flags |= 0x20;
    }

    private boolean checkGrenadeKey()
    {
        // Key 16 throws only when stats[37] is above zero.
        if(Input.isPressed(16))
            if(stats[37] <= 0)
                return false;
            else
            switch(state)
            {
            // Standing or walking throws enter state 28 and use one grenade.
            case 0: // '\0'
            case 1: // '\001'
                changeState(28, -1, true);
                stats[37]--;
                return true;

            case 6: // '\006'
                // In the air the throw animation starts and uses a grenade only if it is not
                // already playing; the result is true either way.
                if(anim != animTable[6][11])
                {
                    changeState(28, -1, false);
                    setAnimFrame(animTable[6][11]);
                    stats[37]--;
                }
                return true;

            case 9: // '\t'
                // The crouching throw uses animTable[9][8] but returns false.
                if(anim != animTable[9][8])
                {
                    changeState(28, -1, false);
                    setAnimFrame(animTable[9][8]);
                    stats[37]--;
                }
                break;
            }
        return false;
    }

    private void updateThrow()
    {
        // When the throw ends, a crouch throw goes back to crouching with animation 9 and no start
        // animation. Any other throw ends in idle.
        if(sprite.hasFlag(4))
            if(prevState == 9)
            {
                changeState(prevState, -1, false);
                setAnimFrame(9);
            } else
            {
                changeState(0, -1, true);
            }
    }

    // Ejects a shell with a random horizontal speed against the facing
    private void ejectShell()
    {
        // The shell's template comes from state block 16400. It spawns at the centre of box 2 and
        // lasts 100.
        short shellTemplate = findStateBlock(16400);
        getBounds(2, rectA);
        Actor actor;
        (actor = Actor.spawn(shellTemplate, ((rectA[0] + rectA[2]) / 2) << 8, ((rectA[1] + rectA[3]) / 2) << 8, false)).lifetime = 100;
        // Values 1 and 2 give speeds 256 and 512; any other value gives 180. The speed is negative
        // while flag 0x80000001 is clear.
        int i = Physics.random(0, 2);
        if(!hasFlag(0x80000001))
        {
            if(i == 1)
                actor.velX = -256;
            else
            if(i == 2)
                actor.velX = -512;
            else
                actor.velX = -180;
        } else
        if(i == 1)
            actor.velX = 256;
        else
        if(i == 2)
            actor.velX = 512;
        else
            actor.velX = 180;
        // The shell starts upward at 3 pixels per frame (768) with accel 512.
        actor.velY = -768;
        actor.accel = 512;
    }

    private void updateMoveTable()
    {
        // The move ends into idle. Before that, its first and second table animations fire shots 0
        // and 1; with stats[34] = 0 these are 37 and 38.
        if(sprite.hasFlag(4))
            changeState(0, -1, true);
        if(anim == moveTable[stats[34]][0])
        {
            fire(0);
            return;
        }
        if(anim == moveTable[stats[34]][1])
            fire(1);
    }

    public final void fire(int i)
    {
        // Box 2 of the current frame is the muzzle. When its corners coincide the frame has none,
        // so nothing is fired.
        getFrameBox(2, rectA);
        if(rectA[0] == rectA[2] && rectA[1] == rectA[3])
            return;
        int effect = getEffectIndex();
        // The effect spawns at the box's far corner relative to the hero's pixel position,
        // mirrored by flag 0x80000001.
        MainCanvas.effects.spawn(Effects.ids[effect], (posX >> 8) + rectA[2], (posY >> 8) + rectA[3], hasFlag(0x80000001), (short)1);
        ejectShell();
        // Throws stop here, so they never use up the weapon forms.
        if(state == 28)
            return;
        // With ammo[1] at zero, cls 15 reverts to cls 0; cls 14 does the same when ammo[2] is
        // zero. The revert runs through state 29.
        if(cls == 15 && ammo[1] == 0)
        {
            anim = 4;
            cls = 0;
            changeState(29, -1, true);
        }
        if(cls == 14 && ammo[2] == 0)
        {
            anim = 4;
            cls = 0;
            changeState(29, -1, true);
        }
    }

    /**
     * Shared counters: index 1 belongs to cls 15 and index 2 to cls 14, topped up by pickups.
     * Index 3 is what key 512 spends to restore health.
     */
    public static int ammo[] = {
        999, 999, 999, 0
    };
    /**
     * Grenade count given to stats[37] on init and reset.
     */
    public short startValue;
    public int actorKind;
    /**
     * Chooses the walk animation in changeState; set to 1 when key 1 is used in idle.
     */
    public static int aimMode = 0;

    private boolean leftDash = false;

    private boolean rightDash = false;

    /**
     * Maps selectedWeapon to a form class; only the first three entries are reachable.
     */
    private static int weaponOrder[] = {
        0, 15, 14, 16
    };
    /**
     * Shared across heroes; drawn above the hero until its own flag 4 is set.
     */
    private static InfoPanel panel;
    /**
     * Lets the melee sound play once per strike; it is rearmed when the strike ends.
     */
    private boolean soundPending = true;
    /**
     * Aim offsets, each kept within ±2304 by updateAim.
     */
    private static int aimX;
    public static int aimY;
    /**
     * Frames left to enter the next combo key; -1 after a match until applyCombo reopens it.
     */
    public int inputWindow;
    /**
     * One row per combo giving the key needed at each step.
     */
    public static final int comboKeys[][] = {
        {
            16384, 16384
        }, {
            16384, 16384, 16384
        }, {
            16384, 16384, 16384
        }
    };
    /**
     * Animation for each combo step, indexed like comboKeys by combo and step.
     */
    public static final int comboMoves[][] = {
        {
            35, 36
        }, {
            -1, -1, -1
        }
    };
    public static final int comboCount;
    /**
     * One bit per combo still possible in the current sequence.
     */
    public static int comboMask;
    public static byte comboStep;
    public static int comboIndex;
    /**
     * Holds levelId, anim, cls and health in that order, the form restoreState returns to.
     */
    public int savedState[] = null;
    public boolean atBar;
    /**
     * Bar height and horizontal ends, in fixed point.
     */
    public int barY;
    public int barMinX;
    public int barMaxX;
    public boolean atPole;
    /**
     * Pole ends in pixels; poleX is in fixed point.
     */
    public int poleTop;
    public int poleBottom;
    public int poleX;
    public int poleFacing;
    public int maxRopeLength;
    public boolean ropeClimbable;
    /**
     * Rope length in pixels, at least 5 while climbing; velocity and step drive swingPos.
     */
    public int ropeLength;
    public int velocity;
    public int step = 2;
    public int anchorX;
    public int anchorY;
    /**
     * Swing angle from 0 to 128, with 64 straight below the anchor.
     */
    public int swingPos;
    public boolean atRope;
    public int pendingTimer;
    /**
     * True while hanging still; the first push starts the swing.
     */
    public boolean firstSwing = true;
    public boolean swingLeftReady;
    public boolean swingRightReady;
    public boolean swingLeft;
    public boolean swingTurn;
    /**
     * Speed limit for the swing angle, and the step size used by initSwing and the first push.
     */
    public int maxSpeed = 15;
    public int swingAccel = 2;
    /**
     * Rows are chosen by stats[34]; entries 0, 1 and 4 are read. Row 1 is empty.
     */
    private static short moveTable[][] = {
        {
            37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 
            47
        }, new short[0], {
            60, 61, 62, 63, 64, 65, 66, 67, 68, 69, 
            70
        }
    };

    static 
    {
        // The combo count follows the number of comboKeys rows, which is 3.
        comboCount = comboKeys.length;
    }
}
