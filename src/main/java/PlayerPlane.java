/*
 * Runs one stage boss on the canvas. Its start position, health, score bonus, timing, entry state
 * and frame size are read from canvas tables indexed by the canvas's current stage. updateMovement
 * steps a per-stage state machine that sets velocity and moves the boss, fireAttack spawns the
 * bullet pattern it is given, and draw or drawExplosion render the boss. Health only drops once
 * attacked is set, which updateMovement does when the boss leaves its entry state; onDeath then
 * hands the score and the explosion countdown to the canvas. The canvas's aim vector is shared:
 * stage 5 swoops take their velocity from it, and several fire patterns overwrite it.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PlayerPlane {
	/**
	 * Owner of every shared table, counter and spawn call used by the methods below.
	 */
	private final GameCanvas parent;
	public int posX;
	public int posY;
	public int velX;
	public int velY;
	public int health;
	public int maxHealth;
	/**
	 * Movement state for the stage switch in updateMovement. Negative codes (-6, -9, -3, and -2 on
	 * stage 5) are entry or re-entry runs that end by switching to a zero or positive state.
	 */
	public int state;
	/**
	 * On stage 2, +1 or -1 steps through the 12 headings forward or backward. On stages 4 and 5,
	 * 1, 2, -1 or -2 picks the next dash; stage 5 swoops also store -4 or 0.
	 */
	public int direction = 0;
	/**
	 * States only advance when this reads exactly 0, and stage 5 swoops re-aim when it reads 79.
	 */
	public int timer = 0;
	/**
	 * With 1 the boss moves on every call; otherwise it moves only on canvas frames divisible by
	 * this value.
	 */
	public int period;
	public int scoreValue;
	public boolean alive = true;
	public boolean attacked = false;
	public boolean dying = false;
	public Image sprite;
	/**
	 * Runs 0 to 47 for drawExplosion. Frames 1 to 23 also show the third sprite cell, and 47 ends
	 * the death sequence in onDeath.
	 */
	public int explodeFrame = 0;
	public int phase = 0;
	/**
	 * Drives the firing windows in fireAttack.
	 */
	public int tick = 0;
	/**
	 * Cleared during pattern 7 bursts and set again when tick is 99 or 139.
	 */
	public boolean canShoot = true;
	public boolean shaking = false;
	public int cycleLength;
	/**
	 * Size of one sprite cell. The sheet holds its cells side by side, and draw clips the sheet
	 * down to one cell.
	 */
	public int width;
	public int height;
	public int pattern = 0;
	
	/**
	 * Every value is taken from the canvas arrays at index getStage(parent), and the image
	 * /boss_<stage>.png is loaded the same way. Any exception during loading leaves sprite null.
	 */
	public PlayerPlane(GameCanvas canvas, int stage) {
		parent = canvas;
		posX = GameCanvas.getBossStartX(parent)[GameCanvas.getStage(parent)];
		posY = GameCanvas.getBossStartY(parent)[GameCanvas.getStage(parent)];
		health = GameCanvas.getBossHealth(parent)[GameCanvas.getStage(parent)];
		maxHealth = GameCanvas.getBossMaxHealth(parent)[GameCanvas.getStage(parent)];
		scoreValue = GameCanvas.getBonusValues(parent)[GameCanvas.getStage(parent)];
		cycleLength = GameCanvas.getBossCycleLengths(parent)[GameCanvas.getStage(parent)];
		period = GameCanvas.getBossPeriods(parent)[GameCanvas.getStage(parent)];
		state = GameCanvas.getBossEntryStates(parent)[GameCanvas.getStage(parent)];
		width = GameCanvas.getSpriteWidths(parent)[GameCanvas.getStage(parent)];
		height = GameCanvas.getSpriteHeights(parent)[GameCanvas.getStage(parent)];
		try {
			sprite = Image.createImage("/boss_" + GameCanvas.getStage(parent) + ".png");
		} catch(Exception e) {}
	}
	
	/**
	 * Clips to a width by height box centred on posX,posY, then shifts the sheet left so that one
	 * cell shows through: an offset of width/2 shows the first cell, width/2*3 the second and
	 * width/2*5 the third. With width 40, the second cell is drawn from posX-60 while the clip
	 * starts at posX-20, so sheet pixels 40 to 79 are visible. Anchor 20 is TOP|LEFT.
	 */
	protected void draw(Graphics g) {
		g.setClip(posX - width/2, posY - height/2, width, height);
		if(alive) {
			// Each draw advances parent's bossDrawCount. Below a quarter of maxHealth the stage 5
			// sprite alternates frames every 2 draws instead of every 4.
			if(GameCanvas.getStage(parent) == 5 && health < maxHealth/4) {
				if(GameCanvas.getBossDrawCount(parent) % 4 < 2) {
					g.drawImage(sprite, posX - width/2 * 3, posY - height/2, 20);
					GameCanvas.incrementBossDrawCount(parent);
				} else if(GameCanvas.getBossDrawCount(parent) % 4 < 4) {
					g.drawImage(sprite, posX - width/2, posY - height/2, 20);
					GameCanvas.incrementBossDrawCount(parent);
				}
			} else {
				// At the normal rate, counts 0 to 3 mod 8 show the second cell and counts 4 to 7
				// show the first.
				if(GameCanvas.getBossDrawCount(parent) % 8 < 4) {
					g.drawImage(sprite, posX - width/2 * 3, posY - height/2, 20);
					GameCanvas.incrementBossDrawCount(parent);
				} else if(GameCanvas.getBossDrawCount(parent) % 8 < 8) {
					g.drawImage(sprite, posX - width/2, posY - height/2, 20);
					GameCanvas.incrementBossDrawCount(parent);
				}
			}
			// Cleared on every live draw, so a set flag lasts until the next draw.
			shaking = false;
		} else if(explodeFrame > 0 && explodeFrame < 24) {
			g.setClip(posX - width/2, posY - height/2, width, height);
			g.drawImage(sprite, posX - width/2 * 5, posY - height/2, 20);
		}
		// Restores the full 176 by 204 play-area clip so that later drawing is not cut to the boss
		// box.
		g.setClip(0, 0, 176, 204);
	}
	
	protected void drawOverlay(Graphics g) {
	}
	
	protected void drawExplosion(Graphics g) {
		// Frames 0 to 23 draw three large blasts, two 20 px up and to either side and one at the
		// centre, each given explodeFrame as its frame.
		if(explodeFrame < 24) {
			parent.drawLargeExplosion(g, explodeFrame, posX - 20, posY - 20);
			parent.drawLargeExplosion(g, explodeFrame, posX + 20, posY - 20);
			parent.drawLargeExplosion(g, explodeFrame, posX, posY);
		} else if(explodeFrame < 48 && explodeFrame >= 24) {
			parent.drawSmallExplosion(g, explodeFrame - 24, posX - (explodeFrame - 24) * 2, posY - (explodeFrame - 24) * 2);
			parent.drawSmallExplosion(g, explodeFrame - 24, posX, posY - (explodeFrame - 24) * 2);
			parent.drawSmallExplosion(g, explodeFrame - 24, posX + (explodeFrame - 24) * 2, posY - (explodeFrame - 24) * 2);
			parent.drawSmallExplosion(g, explodeFrame - 24, posX - (explodeFrame - 24) * 2, posY);
			parent.drawSmallExplosion(g, explodeFrame - 24, posX + (explodeFrame - 24) * 2, posY);
			parent.drawSmallExplosion(g, explodeFrame - 24, posX - (explodeFrame - 24) * 2, posY + (explodeFrame - 24) * 2);
			parent.drawSmallExplosion(g, explodeFrame - 24, posX, posY + (explodeFrame - 24) * 2);
			parent.drawSmallExplosion(g, explodeFrame - 24, posX + (explodeFrame - 24) * 2, posY + (explodeFrame - 24) * 2);
		}
	}
	
	protected void reset() {
		
	}
	
	/**
	 * Velocity is chosen only while alive, but the position step at the end runs either way, so a
	 * dead boss keeps drifting at its last velocity.
	 */
	protected void updateMovement() {
		if(alive) {
			// attacked becomes true as soon as the state differs from the stage's entry code: -6
			// below stage 5 and -2 from stage 5 on. Nothing in this class clears it, so takeDamage
			// ignores hits only until the first time this condition holds.
			if (state != -6 && GameCanvas.getStage(parent) < 5) {
				attacked = true;
			} else if (GameCanvas.getStage(parent) >= 5 && state != -2) {
				attacked = true;
			}
			switch (GameCanvas.getStage(parent)) {
				// Stage 1 descends 1 px per step to y 50, then bobs: it goes down at 1 from 50 to
				// 68 and back up at 2. The span of 18 is even, so the -2 steps land exactly on 50.
				case 1:
					switch (state) {
						case -6:
							velY = 1;
							if (posY == 50) state = 0;
							break;
						default:
							if (posY <= 50) {
								velY = 1;
							}
							if (posY == 68) {
								velY = -2;
							}
					}
					break;
				case 2:
					// Stage 2 circles through 12 compass headings at speed 6: state 3 is right, 6
					// is down, 9 is left and 12 is up. Integer division gives the in-between
					// components 2 and 4, so state 4 moves (4,2) and state 1 moves (2,-4).
					int speed = 6;
					switch (state) {
						// The entry runs clamp to x 88 or y 30, because 6 px steps can jump past
						// the target. The timer is set to 3, half a normal leg.
						case -9:
							velX = -speed;
							velY = 0;
							if (posX <= 88) {
								posX = 88;
								direction = -1;
								state = 9;
								timer = speed / 2;
							}
							break;
						case -3:
							velX = speed;
							velY = 0;
							if (posX >= 88) {
								posX = 88;
								direction = 1;
								state = 3;
								timer = speed / 2;
							}
							break;
						case -6:
							velX = 0;
							velY = speed;
							if (posY >= 30) {
								posY = 30;
								direction = 1;
								state = 3;
								timer = speed / 2;
								attacked = true;
							}
							break;
						// When timer hits 0, direction 1 moves to the next state number (12 wraps
						// to 1) and -1 to the previous one. Each new leg gets a timer of 6.
						case 1:
							velX = speed / 3;
							velY = -speed * 2 / 3;
							if (timer == 0) {
								if (direction == 1) {
									state = 2;
								}
								if (direction == -1) {
									state = 12;
								}
								timer = speed;
							}
							break;
						case 2:
							velX = speed * 2 / 3;
							velY = -speed / 3;
							if (timer == 0) {
								if (direction == 1) {
									state = 3;
								}
								if (direction == -1) {
									state = 1;
								}
								timer = speed;
							}
							break;
						case 3:
							velX = speed;
							velY = 0;
							if (timer == 0) {
								if (direction == 1) {
									state = 4;
								}
								if (direction == -1) {
									state = 2;
								}
								timer = speed;
							}
							break;
						case 4:
							velX = speed * 2 / 3;
							velY = speed / 3;
							if (timer == 0) {
								if (direction == 1) {
									state = 5;
								}
								if (direction == -1) {
									state = 3;
								}
								timer = speed;
							}
							break;
						case 5:
							velX = speed / 3;
							velY = speed * 2 / 3;
							if (timer == 0) {
								if (direction == 1) {
									state = 6;
								}
								if (direction == -1) {
									state = 4;
								}
								timer = speed;
							}
							break;
						case 6:
							// Leaving state 6 or 12 sets a timer of 3 rather than 6, so the leg
							// that follows a vertical heading runs half as long.
							velX = 0;
							velY = speed;
							if (timer == 0) {
								if (direction == 1) state = 7;
								if (direction == -1) state = 5;
								timer = speed / 2;
							}
							break;
						case 7:
							velX = -speed / 3;
							velY = speed * 2 / 3;
							if (timer == 0) {
								if (direction == 1) state = 8;
								if (direction == -1) state = 6;
								timer = speed;
							}
							break;
						case 8:
							velX = -speed * 2 / 3;
							velY = speed / 3;
							if (timer == 0) {
								if (direction == 1) state = 9;
								if (direction == -1) state = 7;
								timer = speed;
							}
							break;
						case 9:
							velX = -speed;
							velY = 0;
							if (timer == 0) {
								if (direction == 1) state = 10;
								if (direction == -1) state = 8;
								timer = speed;
							}
							break;
						case 10:
							velX = -speed * 2 / 3;
							velY = -speed / 3;
							if (timer == 0) {
								if (direction == 1) state = 11;
								if (direction == -1) state = 9;
								timer = speed;
							}
							break;
						case 11:
							velX = -speed / 3;
							velY = -speed * 2 / 3;
							if (timer == 0) {
								if (direction == 1) state = 12;
								if (direction == -1) state = 10;
								timer = speed;
							}
							break;
						case 12:
							velX = 0;
							velY = -speed;
							if (timer == 0) {
								if (direction == 1) state = 1;
								if (direction == -1) state = 11;
								timer = speed / 2;
							}
							break;
					}
					break;
				case 3:
					// Stage 3 descends to y 50, drifts left at 1 px to x 56, then settles in the
					// default bounce.
					switch (state) {
						case -6:
							velY = 1;
							if (posY == 50) state = 9;
							break;
						case 9:
							velX = -1;
							velY = 0;
							if (posX <= 56) state = 0;
							break;
						default:
							// Traced from the entry path (y 50, velY 1): the 53 and 56 checks
							// reverse it each time, so it bobs between y 53 and 56 while x sweeps
							// back and forth between 56 and 120.
							if (posY == 50) velY = 1;
							if (posY == 102) velY = -2;
							if (posX >= 120) velX = -1;
							if (posX <= 56) velX = 1;
							if (posY == 53) velY = 1;
							if (posY == 56) velY = -1;
							break;
					}
					break;
				case 4:
					// Stage 4 drops at 3 px to y 40, then hovers between y 40 and 44 for 40 timer
					// units before each 20-unit dash at 3 px.
					switch (state) {
						case -6:
							velX = 0;
							velY = 3;
							if (posY >= 40) {
								posY = 40;
								direction = -2;
								timer = 40;
								attacked = true;
								state = 0;
							}
							break;
						case 0:
							velX = 0;
							if (posY <= 40) {
								posY = 40;
								velY = 1;
							}
							if (posY >= 44) {
								posY = 44;
								velY = -1;
							}
							// Starting from direction -2, the dashes run left (902), right (301),
							// right (302), left (901) and repeat. Since every dash has the same
							// speed and timer, the boss visits the left extreme, the centre, the
							// right extreme and the centre.
							if (timer == 0) {
								if (direction == 1) {
									state = 301;
								} else if (direction == -1) {
									state = 901;
								} else if (direction == 2) {
									state = 302;
								} else if (direction == -2) {
									state = 902;
								}
								timer = 20;
							}
							break;
						case 301:
							velX = 3;
							velY = 0;
							if (timer == 0) {
								direction = 2;
								timer = 40;
								state = 0;
								// Restarting the hover moving down, because the dash zeroed velY
								// and the hover only sets velY at its bounds.
								velY = 1;
							}
							break;
						case 302:
							velX = 3;
							velY = 0;
							if (timer == 0) {
								direction = -1;
								timer = 40;
								state = 0;
								velY = 1;
							}
							break;
						case 901:
							velX = -3;
							velY = 0;
							if (timer == 0) {
								direction = -2;
								timer = 40;
								state = 0;
								velY = 1;
							}
							break;
						case 902:
							velX = -3;
							velY = 0;
							if (timer == 0) {
								direction = 1;
								timer = 40;
								state = 0;
								velY = 1;
							}
							break;
					}
					break;
				case 5:
					// Stage 5 follows the same hover-and-dash cycle as stage 4 with codes 601,
					// 602, 401 and 402, and uses -2 for entry.
					switch (state) {
						case -2:
							velX = 0;
							velY = 3;
							if (posY >= 40) {
								posY = 40;
								direction = -2;
								timer = 40;
								attacked = true;
								state = 0;
							}
							break;
						case 0:
							velX = 0;
							if (posY <= 40) {
								posY = 40;
								velY = 1;
							}
							if (posY >= 44) {
								posY = 44;
								velY = -1;
							}
							if (timer == 0) {
								if (direction == 1) {
									state = 601;
								} else if (direction == -1) {
									state = 401;
								} else if (direction == 2) {
									state = 602;
								} else if (direction == -2) {
									state = 402;
								}
								// Below a quarter of maxHealth, the slot that would start dash 402
								// starts state 8 instead: the boss rises off the top and begins
								// the swoops. This slot comes after entry and after dash 401.
								if (direction == -2 && health < maxHealth / 4 && timer == 0) {
									state = 8;
								}
								timer = 20;
							}
							break;
						case 601:
							velX = 3;
							velY = 0;
							if (timer == 0) {
								direction = 2;
								timer = 40;
								state = 0;
								velY = 1;
							}
							break;
						case 602:
							velX = 3;
							velY = 0;
							if (timer == 0) {
								direction = -1;
								timer = 40;
								state = 0;
								velY = 1;
							}
							break;
						case 401:
							velX = -3;
							velY = 0;
							if (timer == 0) {
								direction = -2;
								timer = 40;
								state = 0;
								velY = 1;
							}
							break;
						case 402:
							velX = -3;
							velY = 0;
							if (timer == 0) {
								direction = 1;
								timer = 40;
								state = 0;
								velY = 1;
							}
							break;
						case 1:
							// Each swoop aims once, when the timer reads 79 (one below the 80 set
							// on entry), at the player with scale 1. After that, every call copies
							// the canvas aim vector into the velocity, so any pattern in
							// fireAttack that overwrites the vector also redirects the boss.
							if (timer == 79) {
								GameCanvas.setAimVector(parent, parent.aimVelocity(posX, posY, GameCanvas.getPlayerX(parent), GameCanvas.getPlayerY(parent), 1));
							}
							velX = GameCanvas.getAimVector(parent)[0];
							velY = GameCanvas.getAimVector(parent)[1];
							if (timer == 0) {
								// The play area is 176 by 204, so -45, 221, -30 and 234 lie just
								// off its edges. The swoop order is top-right (state 1), then
								// bottom-left (9), top-left (3), bottom-right (7), and finally a
								// re-entry from (88,-45) through state -2.
								if (posX <= -45 || posY >= 234) {
									posX = -45;
									posY = 234;
									direction = -4;
									timer = 80;
									attacked = true;
									state = 9;
								}
							}
							break;
						case 3:
							if (timer == 79) {
								GameCanvas.setAimVector(parent, parent.aimVelocity(posX, posY, GameCanvas.getPlayerX(parent), GameCanvas.getPlayerY(parent), 1));
							}
							velX = GameCanvas.getAimVector(parent)[0];
							velY = GameCanvas.getAimVector(parent)[1];
							if (timer == 0) {
								if (posX >= 221 || posY >= 234) {
									posX = 221;
									posY = 234;
									direction = -4;
									timer = 80;
									attacked = true;
									state = 7;
								}
							}
							break;
						case 7:
							if (timer == 79) {
								GameCanvas.setAimVector(parent, parent.aimVelocity(posX, posY, GameCanvas.getPlayerX(parent), GameCanvas.getPlayerY(parent), 1));
							}
							velX = GameCanvas.getAimVector(parent)[0];
							velY = GameCanvas.getAimVector(parent)[1];
							if (timer == 0) {
								if (posX <= -45 || posY <= -30) {
									posX = 88;
									posY = -45;
									direction = 0;
									timer = 40;
									attacked = true;
									state = -2;
								}
							}
							break;
						case 8:
							// Rises at 3 px until the boss is off the top, then teleports to the
							// top-right corner to start the first swoop.
							velX = 0;
							velY = -3;
							if (posY <= -30) {
								posX = 221;
								posY = -30;
								direction = -4;
								timer = 80;
								attacked = true;
								state = 1;
							}
							break;
						case 9:
							if (timer == 79) {
								GameCanvas.setAimVector(parent, parent.aimVelocity(posX, posY, GameCanvas.getPlayerX(parent), GameCanvas.getPlayerY(parent), 1));
							}
							velX = GameCanvas.getAimVector(parent)[0];
							velY = GameCanvas.getAimVector(parent)[1];
							if (timer == 0) {
								if (posX >= 221 || posY <= -30) {
									posX = -45;
									posY = -30;
									direction = -4;
									timer = 80;
									attacked = true;
									state = 3;
								}
							}
							break;
					}
					break;
			}
		}
		// Applies the velocity. With period 3 the boss moves only on canvas frames 0, 3, 6, and so
		// on; states are still re-evaluated on every call.
		if(period == 1) {
			posX += velX;
			posY += velY;
		} else if (GameCanvas.getFrame(parent) % period == 0) {
			posX += velX;
			posY += velY;
		}
	}
	
	/**
	 * attack selects the bullet pattern. Most patterns key off tick, so their timing depends on how
	 * tick advances.
	 */
	protected void fireAttack(int attack) {
		if (alive) {
			switch(attack) {
			// Pattern 0: every 4 ticks, one shot of type 5 aimed at the player with scale 4.
			case 0: {
					if(tick % 4 == 0) {
						GameCanvas.setAimVector(parent, parent.aimVelocity(posX, posY, GameCanvas.getPlayerX(parent), GameCanvas.getPlayerY(parent), 4));
						parent.spawnEnemyShot(5, posX, posY, GameCanvas.getAimVector(parent)[0], GameCanvas.getAimVector(parent)[1]);
					}
				}
				break;
			case 1: {
					// Pattern 1: every 10 ticks, a five-shot downward fan with x velocities -20 to
					// 20. The outer guns sit 3 or 6 px higher.
					if(tick % 10 == 0) {
						parent.spawnEnemyShot(2, posX, posY, 0, 40);
						parent.spawnEnemyShot(2, posX - 10, posY - 3, -10, 40);
						parent.spawnEnemyShot(2, posX + 10, posY - 3, 10, 40);
						parent.spawnEnemyShot(2, posX - 20, posY - 6, -20, 40);
						parent.spawnEnemyShot(2, posX + 20, posY - 6, 20, 40);
					}
				}
				break;
			case 2: {
					if(tick >= 100 && tick < 120 && tick % 2 == 0) {
						// nextInt()%16 lies in -15..15, so after abs and +16 the index is 16 to
						// 31. Ticks 100 to 118 give 10 random shots.
						int angle = Math.abs(GameCanvas.getRandom(parent).nextInt() % 16) + 16;
						parent.spawnEnemyShot(2, posX, posY, GameCanvas.getCosTable(parent)[angle] * 2, GameCanvas.getSinTable(parent)[angle] * 2);
					}
				}
				break;
			case 3: {
					int iteration = 0;
					// Fires only at ticks 0, 10, 20 and 30. The shift gives iteration 0 or 5, so
					// table index 16 or 26, each fired as a pair mirrored in x. At any other tick
					// the break leaves the switch.
					if(tick >= 0 && tick < 20 && tick % 10 == 0) {
						iteration = tick >> 1;
					} else if(tick >= 20 && tick < 40 && tick % 10 == 0) {
						iteration = (tick - 20) >> 1;
					} else {
						break;
					}
					parent.spawnEnemyShot(2, posX, posY, GameCanvas.getCosTable(parent)[iteration * 2 + 16] * 2, GameCanvas.getSinTable(parent)[iteration * 2 + 16] * 2);
					parent.spawnEnemyShot(2, posX, posY, -GameCanvas.getCosTable(parent)[iteration * 2 + 16] * 2, GameCanvas.getSinTable(parent)[iteration * 2 + 16] * 2);
				}
				break;
			case 4: {
					if(tick % 9 == 0) {
							// Every 9 ticks, indices 19, 22, 25 and 28 are fired from two guns 9
							// px either side, mirrored in x: 8 type-0 shots with scale 3.
							for(int angle = 3; angle <= 12; angle += 3) {
							parent.spawnEnemyShot(0, posX - 9, posY - 4, GameCanvas.getCosTable(parent)[angle + 16] * 3, GameCanvas.getSinTable(parent)[angle + 16] * 3);
							parent.spawnEnemyShot(0, posX + 9, posY - 4, -GameCanvas.getCosTable(parent)[angle + 16] * 3, GameCanvas.getSinTable(parent)[angle + 16] * 3);
						}
					}
				}
				break;
			case 5: {
					// Inside 130 to 169, only ticks 135, 144, 153 and 162 are multiples of 9, so
					// this fires 4 volleys. Each volley aims at four points 15 px diagonally
					// around the player, with scale 2 when the squared distance is at most 2500
					// (50 px) and 3 otherwise.
					if(tick >= 130 && tick < 170 && tick % 9 == 0) {
						int scale;
						if(((posX - GameCanvas.getPlayerX(parent)) * (posX - GameCanvas.getPlayerX(parent))) + ((posY - GameCanvas.getPlayerY(parent)) * (posY - GameCanvas.getPlayerY(parent))) <= 2500) {
							scale = 2;
						} else {
							scale = 3;
						}
						GameCanvas.setAimVector(parent, parent.aimVelocity(posX, posY, GameCanvas.getPlayerX(parent) - 15, GameCanvas.getPlayerY(parent) - 15, scale));
						parent.spawnEnemyShot(2, posX, posY, GameCanvas.getAimVector(parent)[0], GameCanvas.getAimVector(parent)[1]);
						GameCanvas.setAimVector(parent, parent.aimVelocity(posX, posY, GameCanvas.getPlayerX(parent) - 15, GameCanvas.getPlayerY(parent) + 15, scale));
						parent.spawnEnemyShot(2, posX, posY, GameCanvas.getAimVector(parent)[0], GameCanvas.getAimVector(parent)[1]);
						GameCanvas.setAimVector(parent, parent.aimVelocity(posX, posY, GameCanvas.getPlayerX(parent) + 15, GameCanvas.getPlayerY(parent) - 15, scale));
						parent.spawnEnemyShot(2, posX, posY, GameCanvas.getAimVector(parent)[0], GameCanvas.getAimVector(parent)[1]);
						GameCanvas.setAimVector(parent, parent.aimVelocity(posX, posY, GameCanvas.getPlayerX(parent) + 15, GameCanvas.getPlayerY(parent) + 15, scale));
						parent.spawnEnemyShot(2, posX, posY, GameCanvas.getAimVector(parent)[0], GameCanvas.getAimVector(parent)[1]);
					}
				}
				break;
			case 6: {
					if(tick == 25 || tick == 55) {
						// At ticks 25 and 55, indices 16, 18, ... 32 are fired from guns 32 px
						// either side, both with negated cosine: 18 shots per burst.
						for(int angle = 0; angle < 9; angle++) {
							parent.spawnEnemyShot(2, posX - 32, posY, -GameCanvas.getCosTable(parent)[angle * 2 + 16] * 4, GameCanvas.getSinTable(parent)[angle * 2 + 16] * 4);
							parent.spawnEnemyShot(2, posX + 32, posY, -GameCanvas.getCosTable(parent)[angle * 2 + 16] * 4, GameCanvas.getSinTable(parent)[angle * 2 + 16] * 4);
						}
					}
				}
				break;
			case 7: {
					// The burst windows test the tick of GameCanvas.getTarget, while the step
					// index and the even-tick test use this boss's own tick. With matching ticks,
					// the step runs 0 to 9 and the index runs 16 to 34. The second window fires
					// with the cosine sign flipped.
					if(GameCanvas.getTarget(parent).tick >= 80 && GameCanvas.getTarget(parent).tick < 100 && tick % 2 == 0) {
						canShoot = false;
						int step = (tick - 80) / 2;
						parent.spawnEnemyShot(1, posX, posY, -GameCanvas.getCosTable(parent)[step * 2 + 16] * 3, GameCanvas.getSinTable(parent)[step * 2 + 16] * 3);
					} else if(GameCanvas.getTarget(parent).tick >= 120 && GameCanvas.getTarget(parent).tick < 140 && tick % 2 == 0) {
						canShoot = false;
						int step = (tick - 120) / 2;
						parent.spawnEnemyShot(1, posX, posY, GameCanvas.getCosTable(parent)[step * 2 + 16] * 3, GameCanvas.getSinTable(parent)[step * 2 + 16] * 3);
					}
					if(tick == 99 || tick == 139) canShoot = true;
				}
				break;
			case 8: {
					// Ticks 150 to 198 fire 25 random shots with scale 3. Within 170 to 189, only
					// ticks 172, 176, 180, 184 and 188 add an aimed shot with scale 4.
					if(tick >= 150 && tick < 200 && tick % 2 == 0) {
						int angle = Math.abs(GameCanvas.getRandom(parent).nextInt() % 16) + 16;
						parent.spawnEnemyShot(2, posX, posY, GameCanvas.getCosTable(parent)[angle] * 3, GameCanvas.getSinTable(parent)[angle] * 3);
					}
					if(tick >= 170 && tick < 190 && tick % 4 == 0) {
						GameCanvas.setAimVector(parent, parent.aimVelocity(posX, posY, GameCanvas.getPlayerX(parent), GameCanvas.getPlayerY(parent), 4));
						parent.spawnEnemyShot(2, posX, posY, GameCanvas.getAimVector(parent)[0], GameCanvas.getAimVector(parent)[1]);
					}
				}
				break;
			case 9: {
					// One random shot goes out on every call. Four spiral waves then start at
					// ticks 40, 70, 120 and 150, each lasting 6 ticks with offset s from 0 to 5.
					// Even waves turn one way and odd waves the mirror way. At tick 43, wave 0 has
					// s = 3 and fires (30,-60), (60,30), (-60,-30), (81,-39), (39,81), (-39,-81)
					// and (-81,39).
					int angle = Math.abs(GameCanvas.getRandom(parent).nextInt() % 16) + 16;
					parent.spawnEnemyShot(2, posX, posY, GameCanvas.getCosTable(parent)[angle] * 4, GameCanvas.getSinTable(parent)[angle] * 4);
					int[] spiralStart = {tick - 40, tick - 70, tick - 120, tick - 150};
					for(int wave = 0; wave < 4; wave++) {
						if(spiralStart[wave] < 6 && spiralStart[wave] >= 0) {
							if(wave % 2 == 0) {
								parent.spawnEnemyShot(2, posX, posY, spiralStart[wave] * 10, -60);
								parent.spawnEnemyShot(2, posX, posY, 60, spiralStart[wave] * 10);
								parent.spawnEnemyShot(2, posX, posY, -60, -spiralStart[wave] * 10);
								parent.spawnEnemyShot(2, posX, posY, 60 + spiralStart[wave] * 7, -60 + spiralStart[wave] * 7);
								parent.spawnEnemyShot(2, posX, posY, 60 - spiralStart[wave] * 7, 60 + spiralStart[wave] * 7);
								parent.spawnEnemyShot(2, posX, posY, -60 + spiralStart[wave] * 7, -60 - spiralStart[wave] * 7);
								parent.spawnEnemyShot(2, posX, posY, -60 - spiralStart[wave] * 7, 60 - spiralStart[wave] * 7);
							} else {
								parent.spawnEnemyShot(2, posX, posY, -spiralStart[wave] * 10, -60);
								parent.spawnEnemyShot(2, posX, posY, -60, spiralStart[wave] * 10);
								parent.spawnEnemyShot(2, posX, posY, 60, -spiralStart[wave] * 10);
								parent.spawnEnemyShot(2, posX, posY, -60 - spiralStart[wave] * 7, -60 + spiralStart[wave] * 7);
								parent.spawnEnemyShot(2, posX, posY, -60 + spiralStart[wave] * 7, 60 + spiralStart[wave] * 7);
								parent.spawnEnemyShot(2, posX, posY, 60 - spiralStart[wave] * 7, -60 - spiralStart[wave] * 7);
								parent.spawnEnemyShot(2, posX, posY, 60 + spiralStart[wave] * 7, 60 - spiralStart[wave] * 7);
							}
						}
					}
				}
				break;
			case 10: {
					// Aimed shots fire every 10 ticks with scale 4 and every 20 ticks with scale
					// 6, and the 18-shot fan from pattern 6 fires every 30 ticks. At tick 0 or 60,
					// all three fire together.
					if(tick % 10 == 0) {
						GameCanvas.setAimVector(parent, parent.aimVelocity(posX, posY, GameCanvas.getPlayerX(parent), GameCanvas.getPlayerY(parent), 4));
						parent.spawnEnemyShot(2, posX, posY, GameCanvas.getAimVector(parent)[0], GameCanvas.getAimVector(parent)[1]);
					}
					if(tick % 20 == 0) {
						GameCanvas.setAimVector(parent, parent.aimVelocity(posX, posY, GameCanvas.getPlayerX(parent), GameCanvas.getPlayerY(parent), 6));
						parent.spawnEnemyShot(2, posX, posY, GameCanvas.getAimVector(parent)[0], GameCanvas.getAimVector(parent)[1]);
					}
					if(tick % 30 == 0) {
						for(int angle = 0; angle < 9; angle++) {
							parent.spawnEnemyShot(2, posX - 32, posY, -GameCanvas.getCosTable(parent)[angle * 2 + 16] * 4, GameCanvas.getSinTable(parent)[angle * 2 + 16] * 4);
							parent.spawnEnemyShot(2, posX + 32, posY, -GameCanvas.getCosTable(parent)[angle * 2 + 16] * 4, GameCanvas.getSinTable(parent)[angle * 2 + 16] * 4);
						}
					}
				}
				break;
			case 11: {
					// Pattern 11: every 20 ticks, an 8-way burst, with 40 on each axis for the
					// diagonals and 60 for the straight shots.
					if(tick % 20 == 0) {
						parent.spawnEnemyShot(2, posX, posY, -40, -40);
						parent.spawnEnemyShot(2, posX, posY, 0, -60);
						parent.spawnEnemyShot(2, posX, posY, 40, -40);
						parent.spawnEnemyShot(2, posX, posY, -60, 0);
						parent.spawnEnemyShot(2, posX, posY, 60, 0);
						parent.spawnEnemyShot(2, posX, posY, -40, 40);
						parent.spawnEnemyShot(2, posX, posY, 0, 60);
						parent.spawnEnemyShot(2, posX, posY, 40, 40);
					}
				}
				break;
			default:
				break;
			}
		}
	}
	
	protected void takeDamage(int damage) {
		// Damage counts only while alive and after attacked is set. There is no floor, so health
		// can go below zero.
		if(alive && attacked) health -= damage;
	}
	
	/**
	 * Score, bossExploding and 48 bossExplosionFrames are granted only on the first call. After
	 * that, dying makes later calls repeat only the frame check.
	 */
	protected void onDeath() {
		if(!dying) {
			alive = false;
			GameCanvas.addToScore(parent, scoreValue);
			GameCanvas.setBossExploding(parent, true);
			GameCanvas.setBossExplosionFrames(parent, 48);
		}
		dying = true;
		// explodeFrame 47 is the last frame drawExplosion draws. Only a call made at exactly that
		// value sets bossDying and the 100 countdown.
		if(explodeFrame == 47) {
			GameCanvas.setBossDying(parent, true);
			GameCanvas.setCountdown(parent, 100);
		}
	}
}
