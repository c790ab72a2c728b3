package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BattleScene 
{
	private static int offsetX;
	private static int offsetY;
	private static int phase = 2;
	private static int state = 0;
	public static int look = 0;
	private static int count10 = 0;
	private static int count11 = 0;
	private static int count7 = 0;
	private static int count8 = 1;
	private static int baseX = 140;
	private static int charX = 7;
	private static int currentX = 0;
	private static int currentY = 0;
	private static int effectFrame = 0;
	private static int maxHp = 10;
	private static int hp = 10;
	private static int maxHeight = 10;
	private static int height = 10;
	private static int speed = 0;
	private static int charge = 0;
	private static boolean flag2 = false;
	private static boolean flag5 = false;
	private static int delta = -1;
	private static int count6 = 15;
	private static int pos = 0;			// Позиция
	private static int stance = 1;
	private static int count15 = 200;
	private static String count16 = "";
	private static boolean flag4 = false;
	private static int count4 = 0;
	private static int count3 = 0;
	private static int attackFrame = 0;
	private static int count2 = 12;
	private static boolean flag6 = false;
	private static int spellCost = 999;
	private static int manaBonus = 0;
	private static int hpBonus = 0;
	private static int count19 = 0;
	private static int count18 = 0;
	private static int count14 = 0;
	private static int count20 = 1;
	private static int count9 = 0;
	private static int count17 = 0;
	private static int effectFrameBase = 4;
	
	private static void resetFrame()
	{
		effectFrameBase = 0;
		Game.setMode(2);
	}
	
	private static void dealDamage()
	{		
		// Base per-hit value grows by 3 per stance step: stance 1 gives 10, stance 3 gives 16. pos
		// then adds half of that per step above 3, so pos 3 is neutral and pos 5 with j=10 adds
		// 10.
		int j = (stance - 1) * 3 + 10;
		// count20 multiplies the whole sum after the other terms, so doubleMultiplier doubles the
		// final hit. A level above stance or a high upgrade value can push k to zero or below, and
		// the next branch then feeds 0.
		int k = (j + (j >> 1) * (pos - 3) + count19 * j / 50 + (stance - Game.getLevel()) * j / 5 - Game.upgrades[3][1] * j / 200) * count20;
		MainCanvas.vibrate2(300);
		// A non-positive result is fed as 0 rather than as a negative of a negative, so a weak hit
		// never adds to the target.
		if (k <= 0)
		{
			Game.feed(0);
		} else
		{
			Game.feed(-k);
		}
	}
	
	/**
	 * Same formula as dealDamage but with the pos term dropped (half is computed and unused) and
	 * no count20 factor. With level 1, count19 0, game level 1 and upgrade 0 this returns 10.
	 */
	static int calcDamage(int position, int level)
	{		
		int l = (level - 1) * 3 + 10;
		int half = l >> 1;
		return l + 0 + count19 * l / 50 + (level - Game.getLevel()) * l / 5 - Game.upgrades[3][1] * l / 200;
	}
	
	static void update() 
	{
		// count7 walks up and down between 0 and the current frame count. count8 is its step and
		// flips sign at either end, so frames play forward and then back.
		count7 += count8;
		if (phase == 2)
		{
			// state drops back to 0 only when the idle cycle passes its top frame, which clears
			// the busy flag set during attack or hit.
			if (count7 == Resources.enemyFrameCount && state == 1)
				state = 0;
			if (count7 > Resources.enemyFrameCount)
				count8 = -count8;
			if (count7 < 1)
				count8 = -count8;
			// idle
			if (Resources.enemyKind == 3)
			{
				// Four ticks per animation frame. f picks a small one-pixel wobble for the effect
				// sprite.
				int f = count7 >> 2;
				effectFrame++;
				if (effectFrame > 6)
					effectFrame = 0;
				if (f == 0)
				{
					offsetX = 1;
					offsetY = 0;
				}
				if (f == 1)
				{
					offsetX = 0;
					offsetY = 0;
				}
				if (f == 2)
				{
					offsetX = 0;
					offsetY = 1;
				}
			}
		}
		if (phase == 0)
		{
			state = 1;
			if (count7 > Resources.enemyAttackSpeed)
				count8 = -count8;
			if (count7 < 1)
				count8 = -count8;
			// On the way back down through frame 5 the attack ends. Ranged types start a
			// projectile (flag5) or raise flag6 before returning to idle.
			if (count7 == 5 && count8 < 0)
			{
				if (Resources.enemyKind == 0 || Resources.enemyKind == 3)
					flag5 = true;
				if (Resources.enemyKind == 2)
					flag6 = true;
				count9 = 0;
				setState(2);
			}
			// These types strike directly at frame 3, without a projectile.
			if (count7 == 3 && (Resources.enemyKind == 1 || Resources.enemyKind == 4))
			{
				dealDamage();
				resetFrame();
			}
			if (Resources.enemyKind == 2)
			{
				// Type 2 starts 15 pixels up (setState) and drops 4 per tick. count9 makes sure it
				// deals damage only once per landing.
				currentY += 4;
				if (currentY >= 0)
				{
					if (count9 == 0)
					{
						count9++;
						dealDamage();
					}
					resetFrame();
					currentY = 0;
				}
			}
		}
		if (phase == 1)
		{
			state = 1;
			if (count7 > Resources.enemyHitFrames)
				count8 = -count8;
			if (count7 < 1)
				count8 = -count8;
			if (count7 == Resources.enemyFrameCount && count8 < 0)
				setState(2);
		}
		if (phase == 0 && Resources.enemyKind == 4)
			currentX -= 2;
		// count4 is the start angle of the rotating arc ring, kept within 0..360.
		count4 += 10;
		if (count4 > 360)
			count4 -= 360;
		if (flag2)
		{
			// Counts between 0 and about 16 while the shield is up. It drives the shield sprite
			// frame as count6/3.
			count6 += delta;
			if (count6 > 15)
				delta = -delta;
			if (count6 == 0)
				delta = -delta;
		}
		// projectile flies to the left and hits at the end of its path
		if (flag5)
		{
			count3 -= count2;
			// These checks run in this order on purpose. At the end of the path the state is reset
			// and damage dealt. After the reset count3 is 0, so the later checks do not fire in
			// the same tick.
			if (count3 < -70)
			{
				count2 = 12;
				attackFrame = 0;
				count3 = 0;
				effectFrameBase = 4;
				flag5 = false;
				dealDamage();
			}
			if (count3 < -59)
			{
				count2 = 6;
				attackFrame = 1;
				resetFrame();
			}
			if (count3 < 0)
				effectFrameBase = 2;
		}
		// The floating number rises 2 pixels per tick and hides once it is above y = -20.
		if (flag4 && (count15 -= 2) < -20)
			flag4 = false;
	}
	
	static void setState(int j)
	{
		if (j == 2)
		{
			currentX = 0;
			currentY = 0;
			phase = j;
		} else
		if (j == 1)
		{
			currentX = 0;
			currentY = 0;
			count8 = 1;
			// A hit starts from the top of the idle range, so the animation plays back down.
			count7 = Resources.enemyFrameCount;
			phase = j;
			spawnParticles();
		} else
		if (j == 0)
		{
			// count3 and count2 are the projectile offset and speed. Type 3 starts its projectile
			// 22 pixels ahead and moves faster.
			count3 = 0;
			count2 = 12;
			if (Resources.enemyKind == 0)
			{
				currentX = -9;
				currentY = -1;
			}
			if (Resources.enemyKind == 3)
			{
				count3 = 22;
				count2 = 15;
				currentX = -7;
				currentY = 2;
			}
			if (Resources.enemyKind == 1)
			{
				currentX = -56;
				currentY = -4;
			}
			if (Resources.enemyKind == 2)
			{
				currentX = -2;
				currentY = -15;
			}
			if (Resources.enemyKind == 4)
			{
				currentX = -15;
				currentY = -12;
			}
			count7 = 0;
			count8 = 1;
			phase = j;
		}
	}
	
	static void setup(int j, int k, int l)
	{
		flag4 = false;
		ParticleSystem.reset();
		look = 0;
		// Any l outside 0..3 and 6 leaves look at 0.
		if (l == 0)
			look = 0;
		if (l == 1)
			look = 2;
		if (l == 2)
			look = 5;
		if (l == 3)
			look = 3;
		if (l == 6)
			look = 6;
		// k picks one of two growth profiles. Any other k keeps the previous maxHp and maxHeight.
		// Example for k 0 and j 2: hpBase is (30+20)/2+25 = 50, hpBonus is 2, so maxHp is 51.
		if (k == 0)
		{
			hpBonus = j * 50 / 40;
			manaBonus = j * 20 / 40;
			count19 = j * 50 / 40;
			count18 = j * 40 / 40;
			int hpBase = (j * 3 * 5 + j * 5 * j) / 2 + 25;
			int manaBase = (j * 3 * 3 + j * 3 * j) / 2 + 20;
			int hpExtra = hpBonus * hpBase / 100;
			int manaExtra = manaBonus * manaBase / 100;
			maxHp = hpBase + hpExtra;
			maxHeight = manaBase + manaExtra;
		} else
		if (k == 1)
		{
			hpBonus = j * 50 / 40;
			manaBonus = j * 50 / 40;
			count19 = j * 20 / 40;
			count18 = j * 40 / 40;
			int hpBase = (j * 3 * 3 + j * 3 * j) / 2 + 15;
			int manaBase = (j * 3 * 5 + j * 5 * j) / 2 + 30;
			int hpExtra = hpBonus * hpBase / 100;
			int manaExtra = manaBonus * manaBase / 100;
			maxHp = hpBase + hpExtra;
			maxHeight = manaBase + manaExtra;
		}
		
		count17 = k;
		hp = maxHp;
		
		height = maxHeight;
		count7 = 0;
		count8 = 1;
		stance = j;
		charge = 0;
		delta = -1;
		count6 = 15;
		flag2 = false;
		baseX = Resources.enemyHp;
		charX = Resources.enemyDamage;
		// A spell costs 66% of full mana, so at most one cast fits in a full bar.
		spellCost = maxHeight * 66 / 100;
		// Uses the k==1 mana curve no matter what k is. With j=2 this gives (30+20)/2+30=55, then
		// 50% of that is 27.
		count14 = ((j * 3 * 5 + j * 5 * j) / 2 + 30) * 50 / 100;
		setState(2);
	}
	
	static void paint(Graphics g, boolean flag1)
	{
		if (phase == 2)
			Resources.spareSpriteX = Resources.enemyStandSprite;
		if (phase == 1)
			Resources.spareSpriteX = Resources.enemyStandSprite;
		if (phase == 0)
			Resources.spareSpriteX = Resources.enemyAttackSprite;
		if (flag1)
		{
			g.setColor(0xff0000);
			// Two arcs one pixel apart make a thicker ring. Each leaves a 30-degree gap that turns
			// with count4.
			g.drawArc(baseX + currentX - 3, Game.yButton + Resources.extraSpriteAi.getHeight() - 6, Resources.spareSpriteX.getWidth() - 2, 11, count4, 330);
			g.drawArc(baseX + currentX - 4, Game.yButton + Resources.extraSpriteAi.getHeight() - 6, Resources.spareSpriteX.getWidth(), 11, count4, 330);
		}
		if (Resources.spareSpriteX != null)
		{
			if (flag5 && Resources.enemySpecialSprite != null)
			{
				Resources.enemySpecialSprite.setFrame(attackFrame);
				Resources.enemySpecialSprite.setPosition(baseX + currentX + count3, Resources.layoutPadding);
				Resources.enemySpecialSprite.paint(g);
			}
			Resources.spareSpriteX.setFrame(count7 >> 2);
			Resources.spareSpriteX.setPosition(baseX + currentX, charX + currentY);
			Resources.spareSpriteX.paint(g);
			if (flag4)
			{
				g.setColor(0xffffff);
				g.drawString(count16, baseX + currentX + 20, count15, 0);
			}
			if (Resources.enemySphereSprite != null)
			{
				int i = baseX + currentX + 25 + offsetX + count3;
				int j = charX + currentY + 16 + offsetY;
				// effectFrameBase chooses the effect row (0, 2 or 4). effectFrame/2 adds 0..3
				// within it.
				Resources.enemySphereSprite.setFrame(effectFrameBase + (effectFrame >> 1));
				Resources.enemySphereSprite.setPosition(i, j);
				Resources.enemySphereSprite.paint(g);
			}
			if (flag2)
			{
				Resources.enemyShieldSprite.setFrame(count6 / 3);
				Resources.enemyShieldSprite.setPosition(baseX + currentX - 15, 25);
				Resources.enemyShieldSprite.paint(g);
			}
			// Particles advance here, so they move only while this scene paints.
			ParticleSystem.update();
			ParticleSystem.draw(g);
		}
	}
	
	static void takeDamage(int j)
	{
		// An active shield absorbs the whole hit and is used up. No damage or floating number is
		// shown.
		if (flag2)
		{
			charge = 0;
			flag2 = false;
		} else
		{
			if (!flag2 && (hp -= j) <= 0)
				hp = 0;
			showValue(-j);
		}
	}
	
	static boolean isDead()
	{
		return hp <= 0;
	}
	
	static int getHpBarOffset()
	{
		// maxHp must be non-zero. setup always sets it, and a fresh class starts at 10.
		int percent = hp * 100 / maxHp;
		return Resources.hitPointHeight - percent * Resources.hitPointHeight / 100;
	}
	
	static void heal(int j)
	{
		// Example: speed 10 gives k=8. With j=5 and hpBonus 0, the heal is 8 + 2*8/20 = 8, divided
		// by count20.
		int k = (speed << 3) / 10;
		int l = (k + (j - 3) * k / 20) + ((k * hpBonus) / 250);
		showValue(l / count20);
		hp += l / count20;
		if (hp >= maxHp)
			hp = maxHp;
	}
	
	static int getManaPercent()
	{
		return (height * 100) / maxHeight;
	}
	
	static void restoreMana(int j)
	{
		// Shift binds last, so the whole sum is halved. With maxHeight 100, j 5 and bonus 0:
		// (10+10+0)>>1 = 10.
		height += maxHeight / 10 + (maxHeight * (j - 3)) / 20 + (manaBonus * maxHeight) / 250 >> 1;
		if (height >= maxHeight)
			height = maxHeight;
	}
	
	static int getCount14()
	{
		return count14;
	}
	
	static int calcAttackDamage(int paramInt) {
		int j;
		if (paramInt == 0)
			j = 0;
		else {
			int k = (stance - 1) * 3 + 10;
			j = k + (k >> 1) * (paramInt - 3) + count19 * k / 50 + (stance - Game.getLevel()) * k / 5 - Game.upgrades[3][1] * k / 200;
		} 
		return j;
	}
	
	static int calcChargeGain(int paramInt)
	{
		// A gain input of 1 yields nothing. With count18 0 and input 5 the gain is 20.
		return paramInt == 1 ? 0 : (paramInt - 3) * 100 / 20 + 10 + count18 * 100 / 250;
	}
	
	static String getHeightText()
	{
		return Integer.toString(height);
	}
	
	static int getHeight()
	{
		return height;
	}
	
	static void addCharge(int paramInt) {
		// Negative input adds nothing. Charge is capped at 100, which raises the shield.
		if (paramInt >= 0) {
			charge += (paramInt - 3) * 100 / 20 + 10 + count18 * 100 / 250;
			if (charge >= 100) {
				flag2 = true;
				charge = 100;
			}
		}
	}
	
	static void resetShield()
	{
		flag2 = false;
		charge = 0;
	}
	
	static void setBusyState(int j)
	{
		state = j;
	}
	
	static void decayCharge()
	{
		if (charge != 0)
			charge -= RandomUtil.nextInt(charge);
	}
	
	static void setPos(int j)
	{
		pos = j;
	}
	
	static int getManaBarOffset()
	{
		int j = height;
		return Resources.hitPointHeight - j * Resources.hitPointHeight / maxHeight;
	}
	
	static void setSpeed(int j)
	{
		speed = j;
	}
	
	static String getHpText()
	{
		return Integer.toString(hp);
	}
	
	// shows a floating damage or heal number above the fighter
	private static void showValue(int j)
	{
		if (j <= 0)
			count16 = Integer.toString(j);
		if (j > 0)
			count16 = (new StringBuffer()).append("+ ").append(Integer.toString(j)).toString();
		flag4 = true;
		// Sets the start height just above the sprite's lower part. Needs spareSpriteX to be
		// loaded.
		count15 = charX + currentY + Resources.spareSpriteX.getHeight() - 15;
	}
	
	static int getHp()
	{
		return hp;
	}
	
	static void spawnParticles()
	{
		for (int i1 = 0; i1 < 20; i1++)
		{
			// Horizontal direction comes from the sign of the random x velocity.
			int it1 = RandomUtil.nextSigned(10);
			int it2 = RandomUtil.nextSigned(3);
			int ia1 = it1 >= 0 ? 1 : -1;
			int ia2 = RandomUtil.nextSigned(3) + 1;
			int iage = RandomUtil.nextInt(2) + 1;
			ParticleSystem.spawn(baseX + currentX + 20, charX + currentY + 30, charX + currentY + 50, it1, it2, ia1, ia2, iage, 0xff0000);
		}
	}
	
	static int getBaseX()
	{
		return baseX;
	}
	
	static int getHpPercent()
	{
		int j = hp;
		return (j * 100) / maxHp;
	}
	
	static int getCharge()
	{
		return charge;
	}
	
	static int getState()
	{
		return state;
	}
	
	static int getStance()
	{
		return stance;
	}
	
	static boolean isFlag6()
	{
		return flag6;
	}
	
	static void clearFlag6()
	{
		flag6 = false;
	}

	public static boolean canCastSpell() {
		return spellCost <= height;
	}
	
	public static void castSpell() {
		height -= spellCost;
		if (height <= 0)
			height = 0;
	}
	
	public static int getCount18() {
		return count18;
	}
	
	static void doubleMultiplier()
	{
		count20 <<= 1;
	}
	
	static void resetMultiplier()
	{
		count20 = 1;
	}
	
	static int getCount17()
	{
		return count17;
	}

}
