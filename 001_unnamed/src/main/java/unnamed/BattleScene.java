package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BattleScene 
{
	private static int offsetX;
	private static int offsetY;
	private static int phase = 2;
	private static int state = 0;
	public static int aiStrategy = 0;
	private static int frameTick = 0;
	private static int frameStep = 1;
	private static int baseX = 140;
	private static int baseY = 7;
	private static int currentX = 0;
	private static int currentY = 0;
	private static int effectFrame = 0;
	private static int maxHp = 10;
	private static int hp = 10;
	private static int maxMana = 10;
	private static int mana = 10;
	private static int healBase = 0;
	private static int charge = 0;
	private static boolean shieldUp = false;
	private static boolean projectileFlying = false;
	private static int delta = -1;
	private static int shieldFrame = 15;
	private static int matchSize = 0;
	private static int level = 1;
	private static int valueY = 200;
	private static String valueText = "";
	private static boolean valueShown = false;
	private static int arcAngle = 0;
	private static int projectileX = 0;
	private static int attackFrame = 0;
	private static int projectileSpeed = 12;
	private static boolean jumpEnded = false;
	private static int spellCost = 999;
	private static int manaBonus = 0;
	private static int hpBonus = 0;
	private static int attackBonus = 0;
	private static int shieldBonus = 0;
	private static int lowMana = 0;
	private static int multiplier = 1;
	private static int landingHits = 0;
	private static int profile = 0;
	private static int effectFrameBase = 4;
	
	private static void resetFrame()
	{
		effectFrameBase = 0;
		Game.setMode(2);
	}
	
	private static void dealDamage()
	{		
		// Base per-hit value grows by 3 per level step: level 1 gives 10, level 3 gives 16.
		// matchSize then adds half of that per step above 3, so matchSize 3 is neutral and
		// matchSize 5 with j=10 adds 10.
		int j = (level - 1) * 3 + 10;
		// multiplier multiplies the whole sum after the other terms, so doubleMultiplier doubles the
		// final hit. A player level above the enemy's level or a high upgrade value can push k to
		// zero or below, and the next branch then feeds 0.
		int k = (j + (j >> 1) * (matchSize - 3) + attackBonus * j / 50 + (level - Game.getLevel()) * j / 5 - Game.upgrades[3][1] * j / 200) * multiplier;
		MainCanvas.vibrate(300);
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
	 * Same formula as dealDamage but with the matchSize term dropped and no multiplier factor.
	 * With level 1, attackBonus 0, game level 1 and upgrade 0 this returns 10.
	 */
	static int calcDamage(int position, int level)
	{		
		int l = (level - 1) * 3 + 10;
		return l + attackBonus * l / 50 + (level - Game.getLevel()) * l / 5 - Game.upgrades[3][1] * l / 200;
	}
	
	static void update() 
	{
		// frameTick walks up and down between 0 and the current frame count. frameStep is its step
		// and flips sign at either end, so frames play forward and then back.
		frameTick += frameStep;
		if (phase == 2)
		{
			// state drops back to 0 only when the idle cycle passes its top frame, which clears
			// the busy flag set during attack or hit.
			if (frameTick == Resources.enemyFrameCount && state == 1)
				state = 0;
			if (frameTick > Resources.enemyFrameCount)
				frameStep = -frameStep;
			if (frameTick < 1)
				frameStep = -frameStep;
			// idle
			if (Resources.enemyKind == 3)
			{
				// Four ticks per animation frame. f picks a small one-pixel wobble for the effect
				// sprite.
				int f = frameTick >> 2;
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
			if (frameTick > Resources.enemyAttackSpeed)
				frameStep = -frameStep;
			if (frameTick < 1)
				frameStep = -frameStep;
			// On the way back down through frame 5 the attack ends. Ranged types start a
			// projectile (projectileFlying) or raise jumpEnded before returning to idle.
			if (frameTick == 5 && frameStep < 0)
			{
				if (Resources.enemyKind == 0 || Resources.enemyKind == 3)
					projectileFlying = true;
				if (Resources.enemyKind == 2)
					jumpEnded = true;
				landingHits = 0;
				setState(2);
			}
			// These types strike directly at frame 3, without a projectile.
			if (frameTick == 3 && (Resources.enemyKind == 1 || Resources.enemyKind == 4))
			{
				dealDamage();
				resetFrame();
			}
			if (Resources.enemyKind == 2)
			{
				// Type 2 starts 15 pixels up (setState) and drops 4 per tick. landingHits makes sure it
				// deals damage only once per landing.
				currentY += 4;
				if (currentY >= 0)
				{
					if (landingHits == 0)
					{
						landingHits++;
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
			if (frameTick > Resources.enemyHitFrames)
				frameStep = -frameStep;
			if (frameTick < 1)
				frameStep = -frameStep;
			if (frameTick == Resources.enemyFrameCount && frameStep < 0)
				setState(2);
		}
		if (phase == 0 && Resources.enemyKind == 4)
			currentX -= 2;
		// arcAngle is the start angle of the rotating arc ring, kept within 0..360.
		arcAngle += 10;
		if (arcAngle > 360)
			arcAngle -= 360;
		if (shieldUp)
		{
			// Counts between 0 and about 16 while the shield is up. It drives the shield sprite
			// frame as shieldFrame/3.
			shieldFrame += delta;
			if (shieldFrame > 15)
				delta = -delta;
			if (shieldFrame == 0)
				delta = -delta;
		}
		// projectile flies to the left and hits at the end of its path
		if (projectileFlying)
		{
			projectileX -= projectileSpeed;
			// These checks run in this order on purpose. At the end of the path the state is reset
			// and damage dealt. After the reset projectileX is 0, so the later checks do not fire in
			// the same tick.
			if (projectileX < -70)
			{
				projectileSpeed = 12;
				attackFrame = 0;
				projectileX = 0;
				effectFrameBase = 4;
				projectileFlying = false;
				dealDamage();
			}
			if (projectileX < -59)
			{
				projectileSpeed = 6;
				attackFrame = 1;
				resetFrame();
			}
			if (projectileX < 0)
				effectFrameBase = 2;
		}
		// The floating number rises 2 pixels per tick and hides once it is above y = -20.
		if (valueShown && (valueY -= 2) < -20)
			valueShown = false;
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
			frameStep = 1;
			// A hit starts from the top of the idle range, so the animation plays back down.
			frameTick = Resources.enemyFrameCount;
			phase = j;
			spawnParticles();
		} else
		if (j == 0)
		{
			// projectileX and projectileSpeed are the projectile offset and speed. Type 3 starts its
			// projectile 22 pixels ahead and moves faster.
			projectileX = 0;
			projectileSpeed = 12;
			if (Resources.enemyKind == 0)
			{
				currentX = -9;
				currentY = -1;
			}
			if (Resources.enemyKind == 3)
			{
				projectileX = 22;
				projectileSpeed = 15;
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
			frameTick = 0;
			frameStep = 1;
			phase = j;
		}
	}
	
	static void setup(int j, int k, int l)
	{
		valueShown = false;
		ParticleSystem.reset();
		aiStrategy = 0;
		// Any l outside 0..3 and 6 leaves aiStrategy at 0.
		if (l == 0)
			aiStrategy = 0;
		if (l == 1)
			aiStrategy = 2;
		if (l == 2)
			aiStrategy = 5;
		if (l == 3)
			aiStrategy = 3;
		if (l == 6)
			aiStrategy = 6;
		// k picks one of two growth profiles. Any other k keeps the previous maxHp and maxMana.
		// Example for k 0 and j 2: hpBase is (30+20)/2+25 = 50, hpBonus is 2, so maxHp is 51.
		if (k == 0)
		{
			hpBonus = j * 50 / 40;
			manaBonus = j * 20 / 40;
			attackBonus = j * 50 / 40;
			shieldBonus = j * 40 / 40;
			int hpBase = (j * 3 * 5 + j * 5 * j) / 2 + 25;
			int manaBase = (j * 3 * 3 + j * 3 * j) / 2 + 20;
			int hpExtra = hpBonus * hpBase / 100;
			int manaExtra = manaBonus * manaBase / 100;
			maxHp = hpBase + hpExtra;
			maxMana = manaBase + manaExtra;
		} else
		if (k == 1)
		{
			hpBonus = j * 50 / 40;
			manaBonus = j * 50 / 40;
			attackBonus = j * 20 / 40;
			shieldBonus = j * 40 / 40;
			int hpBase = (j * 3 * 3 + j * 3 * j) / 2 + 15;
			int manaBase = (j * 3 * 5 + j * 5 * j) / 2 + 30;
			int hpExtra = hpBonus * hpBase / 100;
			int manaExtra = manaBonus * manaBase / 100;
			maxHp = hpBase + hpExtra;
			maxMana = manaBase + manaExtra;
		}
		
		profile = k;
		hp = maxHp;
		
		mana = maxMana;
		frameTick = 0;
		frameStep = 1;
		level = j;
		charge = 0;
		delta = -1;
		shieldFrame = 15;
		shieldUp = false;
		baseX = Resources.enemyX;
		baseY = Resources.enemyY;
		// A spell costs 66% of full mana, so at most one cast fits in a full bar.
		spellCost = maxMana * 66 / 100;
		// Uses the k==1 mana curve no matter what k is. With j=2 this gives (30+20)/2+30=55, then
		// 50% of that is 27.
		lowMana = ((j * 3 * 5 + j * 5 * j) / 2 + 30) * 50 / 100;
		setState(2);
	}
	
	static void paint(Graphics g, boolean enemyTurn)
	{
		if (phase == 2)
			Resources.currentEnemySprite = Resources.enemyStandSprite;
		if (phase == 1)
			Resources.currentEnemySprite = Resources.enemyStandSprite;
		if (phase == 0)
			Resources.currentEnemySprite = Resources.enemyAttackSprite;
		if (enemyTurn)
		{
			g.setColor(0xff0000);
			// Two arcs one pixel apart make a thicker ring. Each leaves a 30-degree gap that turns
			// with arcAngle.
			g.drawArc(baseX + currentX - 3, Game.yButton + Resources.currentPlayerSprite.getHeight() - 6, Resources.currentEnemySprite.getWidth() - 2, 11, arcAngle, 330);
			g.drawArc(baseX + currentX - 4, Game.yButton + Resources.currentPlayerSprite.getHeight() - 6, Resources.currentEnemySprite.getWidth(), 11, arcAngle, 330);
		}
		if (Resources.currentEnemySprite != null)
		{
			if (projectileFlying && Resources.enemySpecialSprite != null)
			{
				Resources.enemySpecialSprite.setFrame(attackFrame);
				Resources.enemySpecialSprite.setPosition(baseX + currentX + projectileX, Resources.enemyProjectileY);
				Resources.enemySpecialSprite.paint(g);
			}
			Resources.currentEnemySprite.setFrame(frameTick >> 2);
			Resources.currentEnemySprite.setPosition(baseX + currentX, baseY + currentY);
			Resources.currentEnemySprite.paint(g);
			if (valueShown)
			{
				g.setColor(0xffffff);
				g.drawString(valueText, baseX + currentX + 20, valueY, 0);
			}
			if (Resources.enemySphereSprite != null)
			{
				int i = baseX + currentX + 25 + offsetX + projectileX;
				int j = baseY + currentY + 16 + offsetY;
				// effectFrameBase chooses the effect row (0, 2 or 4). effectFrame/2 adds 0..3
				// within it.
				Resources.enemySphereSprite.setFrame(effectFrameBase + (effectFrame >> 1));
				Resources.enemySphereSprite.setPosition(i, j);
				Resources.enemySphereSprite.paint(g);
			}
			if (shieldUp)
			{
				Resources.enemyShieldSprite.setFrame(shieldFrame / 3);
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
		if (shieldUp)
		{
			charge = 0;
			shieldUp = false;
		} else
		{
			if (!shieldUp && (hp -= j) <= 0)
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
		// Example: healBase 10 gives k=8. With j=5 and hpBonus 0, the heal is 8 + 2*8/20 = 8,
		// divided by multiplier.
		int k = (healBase << 3) / 10;
		int l = (k + (j - 3) * k / 20) + ((k * hpBonus) / 250);
		showValue(l / multiplier);
		hp += l / multiplier;
		if (hp >= maxHp)
			hp = maxHp;
	}
	
	static int getManaPercent()
	{
		return (mana * 100) / maxMana;
	}
	
	static void restoreMana(int j)
	{
		// Shift binds last, so the whole sum is halved. With maxMana 100, j 5 and bonus 0:
		// (10+10+0)>>1 = 10.
		mana += maxMana / 10 + (maxMana * (j - 3)) / 20 + (manaBonus * maxMana) / 250 >> 1;
		if (mana >= maxMana)
			mana = maxMana;
	}
	
	static int getLowMana()
	{
		return lowMana;
	}
	
	static int calcAttackDamage(int matched) {
		int j;
		if (matched == 0)
			j = 0;
		else {
			int k = (level - 1) * 3 + 10;
			j = k + (k >> 1) * (matched - 3) + attackBonus * k / 50 + (level - Game.getLevel()) * k / 5 - Game.upgrades[3][1] * k / 200;
		} 
		return j;
	}
	
	static int calcChargeGain(int matched)
	{
		// A gain input of 1 yields nothing. With shieldBonus 0 and input 5 the gain is 20.
		return matched == 1 ? 0 : (matched - 3) * 100 / 20 + 10 + shieldBonus * 100 / 250;
	}
	
	static String getManaText()
	{
		return Integer.toString(mana);
	}
	
	static int getMana()
	{
		return mana;
	}
	
	static void addCharge(int matched) {
		// Negative input adds nothing. Charge is capped at 100, which raises the shield.
		if (matched >= 0) {
			charge += (matched - 3) * 100 / 20 + 10 + shieldBonus * 100 / 250;
			if (charge >= 100) {
				shieldUp = true;
				charge = 100;
			}
		}
	}
	
	static void resetShield()
	{
		shieldUp = false;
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
	
	static void setMatchSize(int j)
	{
		matchSize = j;
	}
	
	static int getManaBarOffset()
	{
		return Resources.hitPointHeight - mana * Resources.hitPointHeight / maxMana;
	}
	
	static void setHealBase(int j)
	{
		healBase = j;
	}
	
	static String getHpText()
	{
		return Integer.toString(hp);
	}
	
	// shows a floating damage or heal number above the fighter
	private static void showValue(int j)
	{
		if (j <= 0)
			valueText = Integer.toString(j);
		if (j > 0)
			valueText = (new StringBuffer()).append("+ ").append(Integer.toString(j)).toString();
		valueShown = true;
		// Sets the start height just above the sprite's lower part. Needs currentEnemySprite to be
		// loaded.
		valueY = baseY + currentY + Resources.currentEnemySprite.getHeight() - 15;
	}
	
	static int getHp()
	{
		return hp;
	}
	
	static void spawnParticles()
	{
		for (int i = 0; i < 20; i++)
		{
			// Horizontal direction comes from the sign of the random x velocity.
			int velocityX = RandomUtil.nextSigned(10);
			int velocityY = RandomUtil.nextSigned(3);
			int accelerationX = velocityX >= 0 ? 1 : -1;
			int accelerationY = RandomUtil.nextSigned(3) + 1;
			int size = RandomUtil.nextInt(2) + 1;
			ParticleSystem.spawn(baseX + currentX + 20, baseY + currentY + 30, baseY + currentY + 50, velocityX, velocityY, accelerationX, accelerationY, size, 0xff0000);
		}
	}
	
	static int getBaseX()
	{
		return baseX;
	}
	
	static int getHpPercent()
	{
		return (hp * 100) / maxHp;
	}
	
	static int getCharge()
	{
		return charge;
	}
	
	static int getState()
	{
		return state;
	}
	
	static int getLevel()
	{
		return level;
	}
	
	static boolean isJumpEnded()
	{
		return jumpEnded;
	}
	
	static void clearJumpEnded()
	{
		jumpEnded = false;
	}

	public static boolean canCastSpell() {
		return spellCost <= mana;
	}
	
	public static void castSpell() {
		mana -= spellCost;
		if (mana <= 0)
			mana = 0;
	}
	
	public static int getShieldBonus() {
		return shieldBonus;
	}
	
	static void doubleMultiplier()
	{
		multiplier <<= 1;
	}
	
	static void resetMultiplier()
	{
		multiplier = 1;
	}
	
	static int getProfile()
	{
		return profile;
	}

}
