import java.util.Random;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable
{
    private Random random = new Random();
    
    public static int screenWidth;
    public static int screenHeight;
    
    private int frameCounter;
    private int frameCounter2;

    private Image[] playerImages = new Image[12];
    private Image[] bombEnemyImages = new Image[5];
    
    private Image background;
    
    private Image[] enemyFrames = new Image[5];
    private Image[] bulletImages = new Image[4];
    private Image[] knightImages = new Image[12];

    private byte[][] groundTiles;
    private byte[][] collisionMap2;
    private byte[][] attributeTiles;
    
    private Image[][] buildingImages = new Image[7][3];
    
    private int state = 0;
    private int subState = 0;
    private int lastKey = 0;
    
    private int lives = 3;
    private int ammo = 50;
    private boolean canRetry;
    private static int scrollOffset; 
    private int counter;
    
    private Image[] explosionImages = new Image[2];   
    private Image[] item2Images = new Image[2];   	   
    private Image[] fireImages = new Image[2];
    private Image[] bombImages = new Image[2];
    
    private byte menuFlag = 0;  
    
    private Image mapImage;
    private int cameraX = 480, cameraY = 300;  
    private int startColumn; 
    private int scoreB, scoreC; 
    
    private int centerX = 125, centerY = 120;      
    private byte animToggle = 0;  
    private int bulletCount;
    private int barWidth = 60-8, barWidth2 = 100;
    private int attackPower = 3;
    
    private int explosionStep;
    private int entityCount;
    
    private int[][] collisionMap; 
  
    private int aimAngle;      
    private int aimSpeed;               
    private int bulletCount2;       
    private int[][] bullets; 
    private int[] enemyState;  
    
    private int missileFrame;
    private int[][] enemyBounds;
    
    private int bossState;
    
    private boolean introVisible;
    private Image introImage; 
    private Image[] iconImages;  
    private int cursor;   
    
    private int bossExplosionStep;             
    private int planX, planY;
    private int armorLevel, fuelLevel;
    private int ammoCount;    
    private boolean isShielded;
    
    private Image[][] bossSprites;
    private Image[] bunkerImages;
    private Image[][] buildingSprites;
    private Image flagImage;
    
    private Image[] hitEffectImages;
    private Image[] coinImages;
    private Image[] itemImages;
    private Image[] bossImages;
    
    private int[] bossHealthTable;
    private int animFrame2;             
    private int enemyCount;
    private int[][] enemies;       
    
    private void paintGame(Graphics g)
	{        
        switch (subState) 
        {
            // --- 游戏中 ---
            case 0:
            {
            	// 扫描地图：绘制地板并生成物件 (Scan map: draw floor, spawn objects)
                startColumn = cameraX / 16;  
                // Each frame starts by clearing the full 240x320 screen to black, so nothing from
                // the previous frame survives under empty tiles.
                g.setClip(0, 0, 240, 320);
                g.setColor(0x000000);
                g.fillRect(0, 0, 240, 320);
                
                // Scans 18 columns from the camera's first column: 16 visible plus 2 spare. For
                // example, cameraX = 480 gives startColumn 30 and columns 30 to 47.
                for (int xc = startColumn; xc < startColumn + 16 + 2; xc++) 
                {
                    // Every column is scanned over its full 32 rows, whatever cameraY is.
                    for (int yc = 0; yc < 32; yc++) 
                    {
                        // 绘制地板 (Draw floor)
                    	scoreB = groundTiles[xc][yc] >> 3;
                        // This is the same as the value & 7. Note that scoreB and scoreC are
                        // fields, reused here only as scratch.
                        scoreC = groundTiles[xc][yc] - (scoreB << 3);
                
						// A zero byte is left unpainted, so the black fill shows through.
						if (groundTiles[xc][yc] != 0)
						{
							// The screen x is (xc - 2) * 16 - cameraX, because shift binds looser
							// than minus. Map columns are drawn two cells to the left.
							g.setClip((xc - 2 << 4) - cameraX, (yc << 4) - cameraY, 16, 16);
							// The clip is one 16x16 cell. The sheet is shifted so that only cell
							// (scoreC, scoreB) shows. For value 19 the sheet is moved 48 px left
							// and 32 px up.
							g.drawImage(mapImage, (xc - 2 << 4) - (scoreC << 4) - cameraX, (yc << 4) - (scoreB << 4) - cameraY, Graphics.TOP | Graphics.LEFT);
							g.setClip(0, 0, 30, 15);
						}

                        // 属性 20~24：放入空闲的物件槽 (Attributes 20-24: fill a free object slot)
                        if (attributeTiles[xc][yc] >= 20 && attributeTiles[xc][yc] <= 24) 
                        {                
                            byte attr = attributeTiles[xc][yc];
                            int x = (xc - 2 << 4) - cameraX;
                            int y = (yc << 4) - cameraY;
                            
                            // Only the first free slot, where [0] == 0, is filled. If every slot
                            // is taken, no object is made, but the tile is still cleared below.
                            for (int i = 0; i < entityCount; i++)
							{
								if (collisionMap[i][0] != 0)
								{
									continue;
								}

								// Slot layout: [0] is the active flag, [1] and [2] are the screen
								// x and y, and [3] is the attribute. [5] is the value checked for
								// <= 0 on destruction, and [7] is the phase, where 2 means
								// exploding.
								collisionMap[i][0] = 1;
								collisionMap[i][1] = x;
								collisionMap[i][2] = y;
								collisionMap[i][3] = attr;
								collisionMap[i][4] = 1;
								collisionMap[i][7] = 1;
								
								// Per type, [5] and [8] start with these values, and [6] starts at
								// zero. Types 21 and 24 share the same numbers.
								switch (attr)
								{
								    case 20: 
								    {
								        collisionMap[i][5] = 10; 
								        collisionMap[i][6] = 0;   
								        collisionMap[i][8] = 10;
								        break;
								    }
								    case 21: 
								    {
								        collisionMap[i][5] = 15;
								        collisionMap[i][6] = 0;   
								        collisionMap[i][8] = 15;
								        break;
								    }
                                    case 22: 
								    {
								        collisionMap[i][5] = 20;
								        collisionMap[i][6] = 0;   
								        collisionMap[i][8] = 40;
								        break;
								    }
								    case 23: 
								    {
								        collisionMap[i][5] = 25;
								        collisionMap[i][6] = 0;   
								        collisionMap[i][8] = 60;
								        break;
								    }
                                        
								    case 24: 
								    {
								        collisionMap[i][5] = 15;
								        collisionMap[i][6] = 0;   
								        collisionMap[i][8] = 15;
								        break;
								    }
								}                        
                                
								break;
							}

                            // Setting the tile to -1 makes each map object spawn at most once. It
                            // will not reappear if the camera returns.
                            attributeTiles[xc][yc] = -1;
                        }                 
                        // 属性 0~18：放入空闲的敌人槽 (Attributes 0-18: fill a free enemy slot)
                        else if (attributeTiles[xc][yc] != -1 && attributeTiles[xc][yc] <= 18) 
                        {
                            byte type = attributeTiles[xc][yc];
                            int x = (xc - 2 << 4) - cameraX;
                            int y = (yc << 4) - cameraY;
                            // The id comes from the parallel layer at the same cell.
                            int id = collisionMap2[xc][yc];
                            
							for (int i = 0; i < enemyCount; i++)
							{
								if (enemies[i][0] != 0)
								{
									continue;
								}
								
								// Enemy layout: [0] active, [1] type, [2] and [3] screen x and y,
								// [4] id. [5] is the frame or phase, where 2 means the explosion
								// is done. [6] is health, and [7] and [8] are the movement delta
								// applied once per frame.
								enemies[i][0] = 1;
								enemies[i][1] = type;
								enemies[i][2] = x;
								enemies[i][3] = y;
								enemies[i][4] = id;
								enemies[i][5] = 0;
								enemies[i][6] = 10;
								enemies[i][7] = 0;
								enemies[i][8] = 0;

								// Every type gets health 10 from the line above, so this switch
								// leaves the value unchanged.
								switch (enemies[i][1])
								{
								    case 0:
								    case 1:
								    case 2:
								    case 3:
								    case 5:
								    case 10:
								    case 12:
								    case 13:
								    case 14:
								    case 17:
								    {
								        enemies[i][6] = 10;
								        break;
								    }
								}
								
								break;
							}

                            // Cleared so the enemy is created only once, even if no slot was free.
                            attributeTiles[xc][yc] = -1; 
                        }
                    }             
                } 

				// The pickup is drawn only while a drop is pending in bossHealthTable. [1] and [2]
				// are its position, and [3] chooses the sprite.
				if (isShielded && bossHealthTable[0] == 1)
				{
					switch (bossHealthTable[3])
					{
					    case 0:
					    {
							g.setClip(0, 0, screenWidth, screenHeight);
							// (animFrame2 % 6) / 3 alternates between 0 and 1 every three frames,
							// choosing one of the two images. Anchor 36 is BOTTOM | LEFT.
							g.drawImage(explosionImages[(animFrame2 % 6) / 3], bossHealthTable[1], bossHealthTable[2], 36);
							break;
						}
						
						case 1:
						case 4:
						{
							g.setClip(0, 0, screenWidth, screenHeight);
							g.drawImage(item2Images[(animFrame2 % 6) / 3], bossHealthTable[1], bossHealthTable[2], 36);
							break;
						}
						
						case 2:
						case 5:
						{
							g.setClip(0, 0, screenWidth, screenHeight);
							g.drawImage(fireImages[(animFrame2 % 6) / 3], bossHealthTable[1], bossHealthTable[2], 36);
							break;
						}
						
						case 3:
						{
							g.setClip(0, 0, screenWidth, screenHeight);
							g.drawImage(bombImages[(animFrame2 % 6) / 3], bossHealthTable[1], bossHealthTable[2], 36);
							break;
						}
					}
				}
				
				// First pass: the back layer (image index 1) of each live enemy, drawn before
				// bullets and the player so that they cover it.
				for (int i = 0; i < enemyCount; i++)
				{
					if (enemies[i][0] == 1)
					{
						if (enemies[i][0] == 1)
						{
							switch (enemies[i][1])
							{
								case 0:
								case 1:
								case 2:
								case 3:
								case 4:
								case 5:
								{
									if (enemies[i][6] > 0)
									{
										g.setClip(0, 0, screenWidth, screenHeight);
										// All sprites are drawn at (x - 42, y - 10). The same
										// offset is used for hit tests further down.
										g.drawImage(buildingImages[enemies[i][1]][1], enemies[i][2] - 10 - 32, enemies[i][3] - 10, 0);
									}
									break;
								}
								
								case 6:
								{
									g.setClip(0, 0, screenWidth, screenHeight);
									g.drawImage(bossSprites[0][1], enemies[i][2] - 10 - 32, enemies[i][3] - 10, 0);
									break;
								}
									
								case 8:
								{
									if (enemies[i][6] > 0)
									{
										g.setClip(0, 0, screenWidth, screenHeight);
										g.drawImage(buildingSprites[0][1], enemies[i][2] - 10 - 32, enemies[i][3] - 10, 0);
									}
									break;
								}
								
								case 9:
								{
									g.setClip(0, 0, screenWidth, screenHeight);
									g.drawImage(flagImage, enemies[i][2] - 10 - 32, enemies[i][3] - 10, 0);
									break;
								}
								
								case 10:
								{
									if (enemies[i][6] > 0)
									{
										g.setClip(0, 0, screenWidth, screenHeight);
										g.drawImage(buildingSprites[1][1], enemies[i][2] - 10 - 32, enemies[i][3] - 10, 0);
									}
									break;
								}
								
								case 11:
								{
									if (enemies[i][6] > 0)
									{
										g.setClip(0, 0, screenWidth, screenHeight);
										g.drawImage(buildingSprites[2][1], enemies[i][2] - 10 - 32, enemies[i][3] - 10, 0);
									}
									break;
								}
								
								case 12:
								{
									if (enemies[i][6] > 0)
									{
										g.setClip(0, 0, screenWidth, screenHeight);
										g.drawImage(buildingSprites[3][1], enemies[i][2] - 10 - 32, enemies[i][3] - 10, 0);
									}
									break;
								}
								
								case 13:
								{
									g.setClip(0, 0, screenWidth, screenHeight);
									g.drawImage(buildingSprites[4][1], enemies[i][2] - 10 - 32, enemies[i][3] - 10, 0);
									break;
								}
								
								case 14:
								{
									if (enemies[i][6] > 0)
									{
										g.setClip(0, 0, screenWidth, screenHeight);
										g.drawImage(buildingSprites[5][1], enemies[i][2] - 10 - 32, enemies[i][3] - 10, 0);
									}
									break;
								}
								
								case 15:
								{
									g.setClip(0, 0, screenWidth, screenHeight);
									g.drawImage(buildingSprites[6][1], enemies[i][2] - 10 - 32, enemies[i][3] - 10, 0);
									break;
								}
								
								case 17:
								{
									// Items 17 and 18 draw with whatever clip is current and do
									// not reset it.
									if (enemies[i][6] > 0)
									{
										g.drawImage(itemImages[0], enemies[i][2] - 10 - 32, enemies[i][3] - 10, 0);
									}
									break;
								}
								
								case 18:
								{
									if (enemies[i][6] > 0)
									{
										g.drawImage(itemImages[1], enemies[i][2] - 10 - 32, enemies[i][3] - 10, 0);
									}
									break;
								}
							}
						}
					}
				}
                
				// 被摧毁的敌人：残骸与爆炸动画 (Destroyed enemies: wreck and explosion animation)
				for (int i = 0; i < enemyCount; i++)
				{
					if (enemies[i][0] == 1)
					{
						if (enemies[i][0] == 1)
						{
                			switch (enemies[i][1])
							{
								case 0:
								case 1:
								case 2:
								case 3:
								case 4:
								case 5:
								{
									if (enemies[i][6] <= 0)
									{
										// The wreck image (index 2) is drawn shifted down by the
										// type's lower-box height, anchored bottom-left.
										g.drawImage(buildingImages[enemies[i][1]][2], enemies[i][2] - 10 - 32, enemies[i][3] - 10 + enemyBounds[enemies[i][1]][3], 36);
										if (enemies[i][5] == 0)
										{
											// explosionStep is one counter shared by every dying
											// enemy. Two enemies dying together advance the same
											// sequence.
											explosionStep++;
											g.setClip(0, 0, screenWidth, screenHeight);

											if (explosionStep == 1)
											{
												g.drawImage(hitEffectImages[0], enemies[i][2] - 10 - 32 + (enemyBounds[enemies[i][1]][2]) / 2, enemies[i][3] - 10 + (enemyBounds[enemies[i][1]][3]) / 2, 36);
												// This break leaves the switch, which also skips the
												// other frame branches.
												break;
											}

											else if (explosionStep == 2)
											{
												g.drawImage(hitEffectImages[1], enemies[i][2] - 10 - 32 + (enemyBounds[enemies[i][1]][2]) / 2, enemies[i][3] - 10 + (enemyBounds[enemies[i][1]][3]) / 2, 36);
												break;
											}

											else if (explosionStep == 3)
											{
												g.drawImage(hitEffectImages[2], enemies[i][2] - 10 - 32 + (enemyBounds[enemies[i][1]][2]) / 2, enemies[i][3] - 10 + (enemyBounds[enemies[i][1]][3]) / 2, 36);
												break;
											}

											else if (explosionStep == 4)
											{
												g.drawImage(hitEffectImages[3], enemies[i][2] - 10 - 32 + (enemyBounds[enemies[i][1]][2]) / 2, enemies[i][3] - 10 + (enemyBounds[enemies[i][1]][3]) / 2, 36);

												// After frame 4 the counter resets and [5] = 2 marks
												// the blast as finished, so this enemy never
												// animates again. The wreck stays drawn.
												if (explosionStep == 4)
												{
													explosionStep = 0;
													enemies[i][5] = 2;
												}                                            
											}
										}
									}
									break;
								}
								
								case 8:
								{
									if (enemies[i][6] <= 0)
									{
										// Type 8 uses buildingSprites row 0, so the row is the
										// type minus 8.
										g.drawImage(buildingSprites[enemies[i][1] - 8][2], enemies[i][2] - 10 - 32, enemies[i][3] - 10 + enemyBounds[enemies[i][1]][3], 36);
										if (enemies[i][5] == 0)
										{
											explosionStep++;
											g.setClip(0, 0, screenWidth, screenHeight);

											if (explosionStep == 1)
											{
												g.drawImage(hitEffectImages[0], enemies[i][2] - 10 - 32 + (enemyBounds[enemies[i][1]][2]) / 2, enemies[i][3] - 10 + (enemyBounds[enemies[i][1]][3]) / 2, 36);
												break;
											}

											else if (explosionStep == 2)
											{
												g.drawImage(hitEffectImages[1], enemies[i][2] - 10 - 32 + (enemyBounds[enemies[i][1]][2]) / 2, enemies[i][3] - 10 + (enemyBounds[enemies[i][1]][3]) / 2, 36);
												break;
											}

											else if (explosionStep == 3)
											{
												g.drawImage(hitEffectImages[2], enemies[i][2] - 10 - 32 + (enemyBounds[enemies[i][1]][2]) / 2, enemies[i][3] - 10 + (enemyBounds[enemies[i][1]][3]) / 2, 36);
												break;
											}

											else if (explosionStep == 4)
											{
												g.drawImage(hitEffectImages[3], enemies[i][2] - 10 - 32 + (enemyBounds[enemies[i][1]][2]) / 2, enemies[i][3] - 10 + (enemyBounds[enemies[i][1]][3]) / 2, 36);

												if (explosionStep == 4)
												{
													explosionStep = 0;
													enemies[i][5] = 2;
												}   
											}
										}
									}
									break;
								}
								
								case 10:
								case 11:
								case 12:
								case 14:
								{
									if (enemies[i][6] <= 0)
									{
										// Types 10, 11, 12 and 14 use rows 1, 2, 3 and 5, so the
										// row is the type minus 9.
										g.drawImage(buildingSprites[enemies[i][1] - 9][2], enemies[i][2] - 10 - 32, enemies[i][3] - 10 + enemyBounds[enemies[i][1]][3], 36);
										if (enemies[i][5] == 0)
										{
											explosionStep++;
											g.setClip(0, 0, screenWidth, screenHeight);

											if (explosionStep == 1)
											{
												g.drawImage(hitEffectImages[0], enemies[i][2] - 10 - 32 + (enemyBounds[enemies[i][1]][2]) / 2, enemies[i][3] - 10 + (enemyBounds[enemies[i][1]][3]) / 2, 36);
												break;
											}

											else if (explosionStep == 2)
											{
												g.drawImage(hitEffectImages[1], enemies[i][2] - 10 - 32 + (enemyBounds[enemies[i][1]][2]) / 2, enemies[i][3] - 10 + (enemyBounds[enemies[i][1]][3]) / 2, 36);
												break;
											}

											else if (explosionStep == 3)
											{
												g.drawImage(hitEffectImages[2], enemies[i][2] - 10 - 32 + (enemyBounds[enemies[i][1]][2]) / 2, enemies[i][3] - 10 + (enemyBounds[enemies[i][1]][3]) / 2, 36);
												break;
											}

											else if (explosionStep == 4)
											{
												g.drawImage(hitEffectImages[3], enemies[i][2] - 10 - 32 + (enemyBounds[enemies[i][1]][2]) / 2, enemies[i][3] - 10 + (enemyBounds[enemies[i][1]][3]) / 2, 36);

												if (explosionStep == 4)
												{
													explosionStep = 0;
													enemies[i][5] = 2;
												}  
											}
										}
									}
									break;
								}
								
								case 17:
								case 18:
								{
									if (enemies[i][6] <= 0)
									{
										if (enemies[i][5] == 0)
										{
											explosionStep++;
											g.setClip(0, 0, screenWidth, screenHeight);

											if (explosionStep == 1)
											{
												// Items use bossImages for their blast, drawn 20 px
												// lower than the building blasts.
												g.drawImage(bossImages[0], enemies[i][2] - 10 - 32 + (enemyBounds[enemies[i][1]][2]) / 2, enemies[i][3] - 10 + (enemyBounds[enemies[i][1]][3]) / 2 + 20, 36);
												break;
											}

											else if (explosionStep == 2)
											{
												g.drawImage(bossImages[1], enemies[i][2] - 10 - 32 + (enemyBounds[enemies[i][1]][2]) / 2, enemies[i][3] - 10 + (enemyBounds[enemies[i][1]][3]) / 2 + 20, 36);
												break;
											}

											else if (explosionStep == 3)
											{
												g.drawImage(bossImages[2], enemies[i][2] - 10 - 32 + (enemyBounds[enemies[i][1]][2]) / 2, enemies[i][3] - 10 + (enemyBounds[enemies[i][1]][3]) / 2 + 20, 36);
												break;
											}

											else if (explosionStep == 4)
											{
												g.drawImage(bossImages[3], enemies[i][2] - 10 - 32 + (enemyBounds[enemies[i][1]][2]) / 2, enemies[i][3] - 10 + (enemyBounds[enemies[i][1]][3]) / 2 + 20, 36);

												if (explosionStep == 4)
												{
													explosionStep = 0;
													enemies[i][5] = 2;
												}  
											}
										}
									}  
								}
							}
						}
					}
				}
		
                
                // The random jitter is 0 to 2 on each axis. It is scaled by 3 to shake the missile
                // impact by up to 6 px.
                int shakeX = Math.abs(random.nextInt()) % 3;
				int shakeY = Math.abs(random.nextInt()) % 3;
                
                // 绘制并移动子弹 (Draw and move bullets)
				for (int i = 0; i < bulletCount2; i++)
				{
					// Only bullets flagged in both [0] and [1] move. Movement happens inside
					// drawImage, so the position changes only when the bullet is drawn.
					if (bullets[i][0] == 1 && bullets[i][1] == 1)
					{
						// [5] is the direction. Each frame a bullet moves 16 px on x and 8 px on
						// y, along one of four diagonals.
						switch (bullets[i][5])
						{
						    case 0:
						    {
						        g.setClip(0, 0, screenWidth, screenHeight);
						        g.drawImage(bulletImages[3], bullets[i][2] += 16, bullets[i][3] += 8, 0);
						        break;
						    }
						    
						    case 1:
						    {
						        g.setClip(0, 0, screenWidth, screenHeight);
						        g.drawImage(bulletImages[2], bullets[i][2] -= 16, bullets[i][3] -= 8, 0);
						        break;
						    }
						    
						    case 2:
						    {
						        g.setClip(0, 0, screenWidth, screenHeight);
						        g.drawImage(bulletImages[0], bullets[i][2] += 16, bullets[i][3] -= 8, 0);
						        break;
						    }
						    
						    case 3:
						    {
						        g.setClip(0, 0, screenWidth, screenHeight);
						        g.drawImage(bulletImages[1], bullets[i][2] -= 16, bullets[i][3] += 8, 0);
						        break;
						    }
						}
					}
    
					for (int p = 0; p < enemyCount; p++)
					{
						// Each enemy has two boxes from enemyBounds: an upper one, [0] by [1],
						// lying above y, and a lower one, [2] by [3], lying below y. The bullet
						// box is 6 by 7.
						if (intersects(bullets[i][2], bullets[i][3], 6, 7, enemies[p][2], enemies[p][3] - enemyBounds[enemies[p][1]][1], enemyBounds[enemies[p][1]][0], enemyBounds[enemies[p][1]][1])
						|| intersects(bullets[i][2], bullets[i][3], 6, 7, enemies[p][2], enemies[p][3], enemyBounds[enemies[p][1]][2], enemyBounds[enemies[p][1]][3]))
						{
							// Type 6 never absorbs bullets.
							if (enemies[p][1] != 6)
							{
								bullets[i][0] = 0;
							}
						}
					}

					// A bullet leaving the left, right or bottom edge is freed. The top edge is
					// not tested here.
					if (bullets[i][2] > screenWidth || bullets[i][3] > screenHeight || bullets[i][2] < 0)
					{
						bullets[i][0] = 0;
					}        
				}

				if (enemyState[0] == 1)
				{
					// Shell mode ([4] == 1) flies at 24 and 12 px per frame, but only while ammo
					// remains.
					if (enemyState[4] == 1 && ammo > 0)
					{
						switch (enemyState[5])
						{
						    case 0:
						    {
						        g.setClip(0, 0, screenWidth, screenHeight);
						        g.drawImage(bulletImages[3], enemyState[2] += 24, enemyState[3] += 12, 0);
						        break;
							}
							
						    case 1:
						    {
						        g.setClip(0, 0, screenWidth, screenHeight);
						        g.drawImage(bulletImages[2], enemyState[2] -= 24, enemyState[3] -= 12, 0);
						        break;
							}
							
						    case 2:
						    {
						        g.setClip(0, 0, screenWidth, screenHeight);
						        g.drawImage(bulletImages[0], enemyState[2] += 24, enemyState[3] -= 12, 0);
						        break;
							}
							
						    case 3:
						    {
						        g.setClip(0, 0, screenWidth, screenHeight);
						        g.drawImage(bulletImages[1], enemyState[2] -= 24, enemyState[3] += 12, 0);
						        break;
							}
						}

					}
					// Mode 0 draws the impact sprite at missileFrame 0 and 3, then clears the shot
					// at 4.
					if (enemyState[4] == 0)
					{
						switch (enemyState[5])
						{
						    case 0:
						    {
						        g.setClip(0, 0, screenWidth, screenHeight);
								if (missileFrame++ % 3 == 0)
								{
									g.drawImage(enemyFrames[4], enemyState[2] - shakeX * 3, enemyState[3] + shakeY * 3, 0);
								}
								if (missileFrame == 4)
								{
									missileFrame = 0;
									enemyState[0] = 0;
								}
						        break;
							}
							
						    case 1:
						    {
						        g.setClip(0, 0, screenWidth, screenHeight);
								if (missileFrame++ % 3 == 0)
								{
									g.drawImage(enemyFrames[4], enemyState[2] - shakeX * 3, enemyState[3] + shakeY * 3, 0);
								}
								if (missileFrame == 4)
								{
									missileFrame = 0;
									enemyState[0] = 0;
								}
						        break;
							}
							
						    case 2:
						    {
						        g.setClip(0, 0, screenWidth, screenHeight);
								if (missileFrame++ % 3 == 0)
								{
									g.drawImage(enemyFrames[4], enemyState[2] - shakeX * 3, enemyState[3] + shakeY * 3, 0);
								}
								if (missileFrame == 4)
								{
									missileFrame = 0;
									enemyState[0] = 0;
								}
						        break;
							}
							
						    case 3:
						    {
						        g.setClip(0, 0, screenWidth, screenHeight);
								if (missileFrame++ % 3 == 0)
								{
									g.drawImage(enemyFrames[4], enemyState[2] - shakeX * 3, enemyState[3] + shakeY * 3, 0);
								}
								if (missileFrame == 4)
								{
									missileFrame = 0;
									enemyState[0] = 0;
								}
						        break;
							}
						}

						for (int p = 0; p < enemyCount; p++)
						{
							if (intersects(enemyState[2], enemyState[3], 6, 7, enemies[p][2], enemies[p][3]- enemyBounds[enemies[p][1]][1], enemyBounds[enemies[p][1]][0], enemyBounds[enemies[p][1]][1])
							|| intersects(enemyState[2], enemyState[3], 6, 7, enemies[p][2], enemies[p][3], enemyBounds[enemies[p][1]][2], enemyBounds[enemies[p][1]][3]))
							{
								if (enemies[p][1] != 6)
								{
									enemyState[0] = 0;
								}
							}
						}
					}

					// Leaving the screen on any side ends the shot. In shell mode it also costs
					// one ammo.
					if (enemyState[2] > screenWidth || enemyState[3] > screenHeight || enemyState[2] < 0 || enemyState[3] < 0)
					{
						enemyState[0] = 0;

						if (enemyState[4] == 1)
						{
							ammo--;
						}
					}

					// A player bullet that touches the enemy shot destroys both.
					for (int i = 0; i < bulletCount2; i++)
					{
						if (intersects(bullets[i][2], bullets[i][3], 6, 7, enemyState[2], enemyState[3], 6, 7))
						{
							bullets[i][0] = 0;
							enemyState[0] = 0;
						}
					}
				}

				// Entity updates run after bullets move and before the object blasts and the
				// player are drawn.
				updateEntities(g);
                
                // 物件被摧毁后的爆炸动画 (Explosion animation of destroyed objects)
                for (int l = 0; l < entityCount; l++)
                {
					// An object in phase 2 with [5] <= 0 is dead. Its slot is freed at once and
					// its blast is then drawn over 10 frames, 2 per image.
					if (collisionMap[l][7] == 2 && collisionMap[l][5] <= 0)
					{
						collisionMap[l][0] = 0;
						collisionMap[l][6] = 0;
						
						// aimAngle serves as the shared frame counter for this blast.
						aimAngle++;
						
						if (aimAngle <= 2)
						{
							g.drawImage(bombEnemyImages[0], collisionMap[l][1] - 32 - 10, collisionMap[l][2] - 10, 0);
						}
						else if (aimAngle <= 4)
						{
							g.drawImage(bombEnemyImages[1], collisionMap[l][1] - 32 - 10, collisionMap[l][2] - 10, 0);
						}
						else if (aimAngle <= 6)
						{
							g.drawImage(bombEnemyImages[2], collisionMap[l][1] - 32 - 10, collisionMap[l][2] - 10, 0);
						}
						else if (aimAngle <= 8)
						{
							g.drawImage(bombEnemyImages[3], collisionMap[l][1] - 32 - 10, collisionMap[l][2] - 10, 0);
						}
						else if (aimAngle <= 10)
						{
							g.drawImage(bombEnemyImages[4], collisionMap[l][1] - 32 - 10, collisionMap[l][2] - 10, 0);
	
							if (aimAngle == 10)
							{
								aimAngle = 0;
								// Returning [7] to 1 stops the blast. Slot [0] is already 0, so
								// the slot can be reused.
								collisionMap[l][7] = 1;
	
								if (aimSpeed > 0)
								{
									aimSpeed--;
								}
								
								// Only attribute 21 drops a pickup. Its type is random from 0 to
								// 3, and a new drop is stored only when none is pending.
								if (collisionMap[l][3] == 21)
								{
									isShielded = true;
									
									ammoCount = Math.abs(random.nextInt()) % 4;
	
									int idx = ammoCount;
									int x = collisionMap[l][1] - 32 - 10;
									int y = collisionMap[l][2] - 10;
	
									if (bossHealthTable[0] == 0)
									{
										bossHealthTable[0] = 1;
										bossHealthTable[1] = x;
										bossHealthTable[2] = y;
										bossHealthTable[3] = idx;
									}
								}
							}
						}
					}
                }
                
                // 渲染主角 (Render player)
	            g.setClip(0, 0, screenHeight, screenWidth);
				// The player sprite index is bulletCount plus the toggle, which must stay below
				// 12.
				g.drawImage(playerImages[bulletCount + animToggle], centerX - 10 - 32, centerY - 10, 0);
        
                drawFrame(g);
		
				// Third pass: the front layer (index 0) over the player, then each enemy's queued
				// movement is applied.
				for (int i = 0; i < enemyCount; i++)
                {
					if (enemies[i][0] == 1)
                    {
                        switch (enemies[i][1])
                        {
                            case 0:
                     		case 1:
                     		case 2:
                     		case 3:
                     		case 4:
                     		case 5:
                            {
								if (enemies[i][6] > 0)
								{
                                	g.setClip(0, 0, screenWidth, screenHeight);
									g.drawImage(buildingImages[enemies[i][1]][enemies[i][5]], enemies[i][2] - 10 - 32, enemies[i][3] - 10, 36);
								}       
                                break;
                            }
                            
							case 6:
							{
								g.setClip(0, 0, screenWidth, screenHeight);
								g.drawImage(bossSprites[0][0], enemies[i][2] - 10 - 32, enemies[i][3] - 10, 36);
								break;
							}
								
							case 7:
							{
								g.setClip(0, 0, screenWidth, screenHeight);
								g.drawImage(bunkerImages[0], enemies[i][2] - 10 - 32, enemies[i][3] - 10, 0);
								break;
							}
                            
							case 8:
							{
								if (enemies[i][6] > 0)
								{
									g.setClip(0, 0, screenWidth, screenHeight);
									g.drawImage(buildingSprites[0][0], enemies[i][2] - 10 - 32, enemies[i][3] - 10, 36);
								}
								break;
							}
                               
							case 10:
							{
								if (enemies[i][6] > 0)
								{
									g.setClip(0, 0, screenWidth, screenHeight);
									g.drawImage(buildingSprites[1][0], enemies[i][2] - 10 - 32, enemies[i][3] - 10, 36);
								}
								break;
							}
                              
							case 11:
							{
								if (enemies[i][6] > 0)
								{
									g.setClip(0, 0, screenWidth, screenHeight);
									g.drawImage(buildingSprites[2][0], enemies[i][2] - 10 - 32, enemies[i][3] - 10, 36);
								}
								break;
							}
                            
							case 12:
							{
								if (enemies[i][6] > 0)
								{
									g.setClip(0, 0, screenWidth, screenHeight);
									g.drawImage(buildingSprites[3][0], enemies[i][2] - 10 - 32, enemies[i][3] - 10, 36);
								}
								break;
							}
                            
							case 13:
							{
								g.setClip(0, 0, screenWidth, screenHeight);
								g.drawImage(buildingSprites[4][0], enemies[i][2] - 10 - 32, enemies[i][3] - 10, 36);
								break;
							}
							
							case 14:
							{
								if (enemies[i][6] > 0)
								{
									g.setClip(0, 0, screenWidth, screenHeight);
									g.drawImage(buildingSprites[5][0], enemies[i][2] - 10 - 32, enemies[i][3] - 10, 36);
								}
								break;
							}
							
							case 15:
							{
								g.setClip(0, 0, screenWidth, screenHeight);
								g.drawImage(buildingSprites[6][0], enemies[i][2] - 10 - 32, enemies[i][3] - 10, 36);
								break;
							}
                                
							case 16:
							{
								g.setClip(0, 0, screenWidth, screenHeight);
								g.drawImage(coinImages[0], enemies[i][2] - 10 - 32, enemies[i][3] - 10, 0);
								break;
							}
                        }
						
                   		// The deltas in [7] and [8] apply once and are then cleared, so movement
                   		// must be requested again every frame.
                   		enemies[i][2] = enemies[i][2] + enemies[i][7];
						enemies[i][3] = enemies[i][3] + enemies[i][8];
						enemies[i][7] = 0;
						enemies[i][8] = 0;

						// This loop runs over entityCount, yet it indexes bullets. The hit box is
						// zero-sized, at the enemy's point.
						for (int b = 0; b < entityCount; b++)
						{
							if (intersects(bullets[b][2], bullets[b][3], 6, 7, enemies[i][2], enemies[i][3], 0, 0))
							{
								bullets[b][0] = 0;
							}
						}
                    }
                }
				
				if (enemyState[0] == 1)
				{
					for (int p = 0; p < enemyCount; p++)
					{
						// The enemy shot is tested against the drawn sprite position (x - 42, y -
						// 10), unlike the raw position used earlier.
						if (intersects(enemyState[2], enemyState[3], 6, 7, enemies[p][2] - 32 - 10, enemies[p][3] - enemyBounds[enemies[p][1]][1] - 10, enemyBounds[enemies[p][1]][0], enemyBounds[enemies[p][1]][1])
						|| intersects(enemyState[2], enemyState[3], 6, 7, enemies[p][2] - 32 - 10, enemies[p][3] - 10, enemyBounds[enemies[p][1]][2], enemyBounds[enemies[p][1]][3]))
						{
							// Enemies whose blast is finished ([5] == 2) no longer block shots. In
							// shell mode a hit costs one ammo and 5 health.
							if (enemies[p][1] != 6 && enemies[p][5] != 2)
							{
								enemyState[0] = 0;
								if (enemyState[4] == 1)
								{
									ammo--;
									enemies[p][6] -= 5;
								}
							}
						}
					}
				}
                
				// Player death: a 10-frame blast at the player, then health, bars, attack and ammo
				// are restored and one life is lost.
				if (barWidth2 <= 0)
                {
                	// Attack stays at 0 during the blast.
                	attackPower = 0;
                    bossExplosionStep++;
                    
                    if (bossExplosionStep <= 2)
                    {
                    	g.drawImage(bombEnemyImages[0], centerX - 32 - 10, centerY - 10, 0);
                    }
                    else if (bossExplosionStep <= 4)
                    {
                    	g.drawImage(bombEnemyImages[1], centerX - 32 - 10, centerY - 10, 0);
                    }
                    else if (bossExplosionStep <= 6)
                    {
                    	g.drawImage(bombEnemyImages[2], centerX - 32 - 10, centerY - 10, 0);
                    }
                    else if (bossExplosionStep <= 8)
                    {
                    	g.drawImage(bombEnemyImages[3], centerX - 32 - 10, centerY - 10, 0);
                    }
                    else if (bossExplosionStep <= 10)
                    {
                    	g.drawImage(bombEnemyImages[4], centerX - 32 - 10, centerY - 10, 0);
                        
                        if (bossExplosionStep == 10)
                        {
                            bossExplosionStep = 0;
                            barWidth2 = 100;
                            barWidth = 60 - 8;
                            attackPower = 3;
                            bossState = 2;
                            ammo = 50;
                            lives--;
                        }
                    }
                }
               
                // With no lives left, the game goes to state 4 if a retry is allowed. Otherwise
                // images are freed and state 100 is entered.
                if (lives <= 0)
                {
                    if (canRetry)
                    {
                        state = 4; 
                        subState = 0;  
                    }
                    else
                    {
                    	unloadImages();
                        state = 100;
			            scrollOffset = 0; 
                    }
                }
                
				if (introVisible)
               	{
					// Images load lazily on first show. A load failure is ignored, leaving
					// introImage null, so loading is tried again on every frame.
					if (introImage == null) 
					{
						try 
						{
							introImage = Image.createImage("/plan.png");
							
							for (int i = 0; i < 5; i++) 
								iconImages[i] = Image.createImage("/planboom" + i + ".png");
							
						} 
						catch (Exception e) {}
					}
					
					// The picture rises 10 px per frame from the bottom, for at most 200 frames.
					if (cursor++ < 200)
					{
						g.drawImage(introImage, 120, 320 - cursor * 10, Graphics.HCENTER | Graphics.VCENTER);
						
						// Every fourth frame the tank shot climbs 20 px. Two frames later it is
						// placed relative to the picture's height.
						if (animFrame2 % 4 == 0)
						{
							planX = 140;
							planY -= 20;
							
							drawTankSequence(g);
						}
						else if (animFrame2 % 4 == 2)
						{
							planX = 120 + armorLevel;
							planY = 320 - cursor * 5 + fuelLevel;
							
							drawTankSequence(g);
						}
					}
					
					// The picture ends once its bottom (centre plus 51) passes the top. This
					// happens at cursor 38, because 320 - 380 + 51 = -9.
					if (320 - cursor * 10 + 51 < 0)
					{
						introVisible = false;
						cursor = 0; 
					}
                }

                drawHud(g); 
        
				// Soft keys: -7 quits to state 105 when no retry is allowed, and -6 opens the
				// pause menu. 8888 marks the key as consumed, so it acts only once.
				switch (lastKey)
				{
				    case -7:
				    {
					    if (!canRetry)
                        {
                            unloadImages();
                            counter = 0;
                            state = 105;
                            lastKey = 8888;
                        }
				    	break;
					}
					
				    case -6:
				    {
						menuFlag = 0;
						subState = 1;
						lastKey = 8888;
				    	break;
					}
				}
                break;
            }

            // --- 暂停菜单(Pause Menu) ---
            case 1:
            {
				drawInGameMenu(g);
                break;
            }

            case 3:
            {
        		// A nonzero return means the page was dismissed, which goes back to the pause
        		// menu.
        		if (drawTextPage(g, introText) != 0) 
                    subState = 1;
                break;
            }
		}
	}
}
