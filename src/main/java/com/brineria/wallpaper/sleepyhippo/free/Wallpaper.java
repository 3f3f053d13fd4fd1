/*
 * Runs an animated live wallpaper: each engine paints a layered night scene onto its surface
 * roughly every 50 ms while visible. The layers are a gradient sky, a background, optional
 * twinkling stars, a moon, flapping wings, a hippo, a battery-driven eye overlay and a blinking
 * eye. A Handler loop drives the frames; visibility, offset and surface callbacks start it, and it
 * stops when the wallpaper is hidden or its surface is destroyed. Sprites and frame animations are
 * built on the first frame after a surface appears and recycled when it goes away, with the flag
 * first tracking which state holds. A battery broadcast picks the eye overlay, and a shared
 * preference turns double-tap-to-open-settings on or off.
 */
package com.brineria.wallpaper.sleepyhippo.free;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Random;

public class Wallpaper extends WallpaperService {
	private final Handler mHandler = new Handler();
	/**
	 * The engine's onCreate reads these once to decide whether to register the battery receiver
	 * and enable touch events.
	 */
	boolean checksBattery = true;
	boolean checksSignal = false;
	boolean usesTouch = true;
	/**
	 * The engine refreshes this from the "prefTap" preference; onTouchEvent ignores double taps
	 * while it is false.
	 */
	boolean doubleTap = true;
	/**
	 * Milliseconds of drawn-frame time since the last finger lift. Only drawBackground advances
	 * it, by the capped per-frame elapsed time, so it stands still while nothing is drawn.
	 */
	long timeSinceLastTap = 0;

	Display display;
	/**
	 * Stays 1 until onCreate reads the display metrics. Engines are created after that, so their
	 * density-based fields see the real value.
	 */
	float density = 1;

	public Handler getHandler(){
		return mHandler;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		//Get the default Display
		display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		density = dm.density;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public Engine onCreateEngine() {
		// Each engine has its own bitmaps and animation state but shares the service's Handler,
		// density, doubleTap and tap timer.
		return new WallpaperEngine();
	}
	public class WallpaperEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {

		Bitmap background1;
		Bitmap moon;
		Bitmap hippo;
		Bitmap wing;
		Bitmap eye;
		Bitmap blank;
		Bitmap beye;
		Bitmap eyes1;
		Bitmap eyes2;
		Bitmap eyes3;
		Bitmap eyes4;
		Bitmap star1;
		Bitmap star2;

		SharedPreferences preferences;
		private final Paint mPaint = new Paint();
		private long mStartTime;
		private float mCenterX;
		private float mCenterY;
		/**
		 * Half of the launcher's horizontal pixel offset, forced back to 0 on every frame in
		 * landscape.
		 */
		private float mOffset;

		/**
		 * Both are -1 when the last event was a move, such as a home-screen scroll, rather than a
		 * tap position.
		 */
		private float mTouchX = -1;
		private float mTouchY = -1;

		Resources res;

		String test = "";
		public final Bitmap.Config FAST_BITMAP_CONFIG = Bitmap.Config.RGB_565;

		private boolean mVisible;

		int reading = 0;
		/**
		 * Vertical bob limits for the sprite layers, 25 dp each way; at density 2 that is -50 to
		 * +50 px.
		 */
		float highPoint = (25 * density);
		float lowPoint = (-25 * density);
		/**
		 * Vertical shift added to every sprite layer, and its direction of travel, which flips at
		 * each limit.
		 */
		float currentPoint = 0;
		int direction = 1;
		/**
		 * Frames are added on the first drawn frame after a surface appears and cleared when that
		 * surface is destroyed.
		 */
		Animation wings = new Animation();
		Animation eyes = new Animation();

		/**
		 * True while the sprites are not decoded. drawBackground decodes them and clears it;
		 * onSurfaceDestroyed sets it again after recycling.
		 */
		boolean first = true;

		int targetFullBitmapSize = 0;

		Animation star1Anim = new Animation();
		int starNumber = 75;
		StarHolder sh;
		/**
		 * Refilled with new random stars on every surface change, but drawn only while showStars
		 * is true.
		 */
		StarHolder[] stars = new StarHolder[starNumber];

		boolean showStars = false;
		boolean moonDrift = false;

		Random r = new Random();

		Typeface typeFace;

		boolean isLandscape = false;

		float textWidth = 0;
		float textHeight = 0;

		int screen_height = 0;
		int screen_width = 0;

		long last = 0;

		//Gradient
		GradientDrawable gradient;
		int[] colors = new int[2];

		WallpaperEngine() {
			// adjusting settings paint
			final Paint paint = mPaint;
			paint.setAntiAlias(true);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setStyle(Paint.Style.STROKE);

			res = getResources();
			mStartTime = SystemClock.elapsedRealtime();


			//load my fonts
			try {
				typeFace = Typeface.createFromAsset(getAssets(), "fonts/ARIAL.TTF");
				mPaint.setTypeface(typeFace);
			}catch (Exception e){

			}

			//handle shared preferences
			preferences = getSharedPreferences("wallpapersettings", MODE_PRIVATE);
			preferences.registerOnSharedPreferenceChangeListener(this);
			// Registering does not report current values, so the listener is called directly with
			// a null key to seed doubleTap.
			onSharedPreferenceChanged(preferences, null);

			//configure my paint
			mPaint.setFakeBoldText(false);
			mPaint.setStrokeWidth(0);
			mPaint.setTextSize(16);

			// The two star images are decoded once per engine, unlike the sprites, which are
			// decoded again for each surface.
			star1 = BitmapFactory.decodeResource(res, R.drawable.star1);
			star2 = BitmapFactory.decodeResource(res, R.drawable.star2);
		}


		/**
		 * Reads the resource's dimensions first without decoding pixels. When setDimensions is
		 * true, the source width becomes targetFullBitmapSize. The returned decode uses a sample
		 * size of 1, so the bitmap keeps its full resolution whatever the screen size.
		 */
		private Bitmap decodeBitmap(int id, boolean setDimensions){

			//read only the bitmap bounds without decoding the pixels
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(res, id, o);

			if(setDimensions){
				targetFullBitmapSize=o.outWidth;
			}

			int height = 0;
			int width = 0;
			if(isLandscape){
				height = screen_width;
				width = screen_width;
			}else{
				height = screen_height;
				width = screen_height;
			}

			float outHeight = 0;
			float outWidth = 0;
			if(o.outHeight>height){
				outHeight = o.outWidth;
			}else{
				outHeight = 1;
			}

			//grab my options
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			outHeight = 1;
			o2.inSampleSize = (int)outHeight;
			o2.inPurgeable = true;

			//scale my dimensions
			int finalWidth = (int)(((float)height/o.outWidth)*o.outWidth);
			int finalHeight = (int)(((float)height/o.outHeight)*o.outHeight);

			float widthScale = (float)o.outWidth / targetFullBitmapSize;
			float heightScale = (float)o.outHeight / targetFullBitmapSize;


			test = o.outHeight+" | "+finalHeight + " | "+height;

			return BitmapFactory.decodeResource(res, id, o2);
		}

		/**
		 * Renders a drawable into a new bitmap of its intrinsic size. A drawable without an
		 * intrinsic size reports -1, and createBitmap throws on that.
		 */
		public Bitmap loadBitmap(Drawable sprite, Bitmap.Config bitmapConfig) {
			int width = sprite.getIntrinsicWidth();
			int height = sprite.getIntrinsicHeight();
			Bitmap bitmap = Bitmap.createBitmap(width, height, bitmapConfig);
			Canvas canvas = new Canvas(bitmap);
			sprite.setBounds(0, 0, width, height);
			sprite.draw(canvas);

			return bitmap;
		}

		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key){
			doubleTap = sharedPreferences.getBoolean("prefTap", true);
		}


		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			// register the receiver and the Input Method Service to
			// the appropriate intent

			if(usesTouch) setTouchEventsEnabled(true);
			// ACTION_BATTERY_CHANGED is sticky, so the current level arrives right after
			// registering instead of waiting for the next change.
			if(checksBattery)registerReceiver(batteryInfo, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		}

		@Override
		public void onDestroy() {
			super.onDestroy();

			// Stops the frame loop, then drops the receiver registered in onCreate while
			// checksBattery is true, along with the preference listener.
			mHandler.removeCallbacks(drawRunnable);
			unregisterReceiver(batteryInfo);
			preferences.unregisterOnSharedPreferenceChangeListener(this);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			mVisible = visible;

			// Showing draws at once, which also starts the 50 ms loop. Hiding removes the pending
			// frame, so nothing is drawn while unseen.
			if (visible) {
				drawFrame();
			} else {
				mHandler.removeCallbacks(drawRunnable);
			}
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			mCenterX = width / 2.0f;
			mCenterY = height / 2.0f;

			screen_height = height;
			screen_width = width;

			// Landscape means width strictly greater than height, so a square surface counts as
			// portrait.
			if(width>height){
				isLandscape = true;
			}else{
				isLandscape = false;
			}

			// This runs before gradient.setBounds below because a frame drawn while first is set
			// is what creates the gradient. Exceptions are swallowed so a failed draw does not
			// stop the stars from being built.
			try{
				drawFrame();
			}catch (Exception e){

			}

			//STAR TIME!!!
			for(int x=0;x<starNumber;x++){
				StarHolder sh = new StarHolder();
				sh.x=r.nextInt(screen_width);
				sh.y=r.nextInt(screen_height);
				sh.alphaTime=1000+r.nextInt(4000);
				sh.elapsedTime=r.nextInt(sh.alphaTime);
				sh.direction = (r.nextBoolean()?1:-1);
				sh.starFrame = (r.nextBoolean()?1:2);
				sh.elapsedFrame= 500+r.nextInt(1500);
				sh.elapsedFrameTime = r.nextInt(sh.elapsedFrame);
				stars[x]= sh;
			}

			gradient.setBounds(0,0,screen_width,screen_height);


		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			// Drawing stops before anything is recycled, so no queued frame can touch a recycled
			// bitmap.
			mVisible = false;
			mHandler.removeCallbacks(drawRunnable);
			// Nothing is decoded until the first frame is drawn.
			if(first) return;
			//recycle bitmaps
			background1.recycle();
			moon.recycle();
			hippo.recycle();
			wing.recycle();
			eye.recycle();
			blank.recycle();
			beye.recycle();
			eyes1.recycle();
			eyes2.recycle();
			eyes3.recycle();
			eyes4.recycle();
			// reset recycles the wing frames and empties both animations, so drawBackground can
			// add fresh frames without the lists growing.
			wings.reset();
			eyes.reset();
			// A new surface decodes the bitmaps again on its first frame.
			first = true;
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) {
			// Redrawing here also replaces the pending frame, so the loop does not run twice.
			mOffset = xPixelOffset * 0.5f;
			drawFrame();
		}


		@Override
		public void onTouchEvent(MotionEvent event){
			// Two finger lifts count as a double tap when under 300 ms of drawn-frame time
			// separates them. With frames 50 ms apart, a second lift five frames later (250 ms)
			// opens settings, while one seven frames later (350 ms) only restarts the timer.
			if(doubleTap){
				if(event.getAction()==MotionEvent.ACTION_UP){
					if (timeSinceLastTap<300){
						//double tap, open the settings activity
						Intent intent = new Intent();
						// If the current wallpaper info or its settings activity is missing,
						// nothing opens. FLAG_ACTIVITY_NEW_TASK is required to start an activity
						// from a service context.
						final WallpaperManager wallpaperManager = (WallpaperManager) getSystemService(Context.WALLPAPER_SERVICE);
						final WallpaperInfo wallpaperInfo = wallpaperManager.getWallpaperInfo();
						if (wallpaperInfo != null) {
							final String settingsActivity = wallpaperInfo.getSettingsActivity();
							if (settingsActivity != null) {
								final String packageName = wallpaperInfo.getPackageName();
								intent.setComponent(new ComponentName(packageName, settingsActivity));
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
							}
						}
					}


					// Every lift restarts the timer, whether or not it completed a double tap.
					timeSinceLastTap=0;
				}
			}
			//check to make sure I'm not scrolling on a home screen. If so, reset all touch stuff
			if(event.getAction()==MotionEvent.ACTION_MOVE){
				mTouchX=-1;
				mTouchY=-1;
			}else{
				mTouchX = event.getX();
				mTouchY = event.getY();
			}

			super.onTouchEvent(event);
		}

		/*
		 * Draw one frame of the animation. This method gets called repeatedly by
		 * posting a delayed Runnable.
		 */
		void drawFrame() {

			final SurfaceHolder holder = getSurfaceHolder();
			Canvas c = null;
			// Drawing exceptions are swallowed, and the canvas is posted only if it was locked, so
			// a failed frame still releases the surface.
			try {
				c = holder.lockCanvas();
				if (c != null) {
					// draw something
					drawBackground(c);
				}
			}catch (Exception e){

			} finally {
				if (c != null)
					holder.unlockCanvasAndPost(c);
			}
			//schedule the next frame while visible
			try {
				// Removing before posting keeps at most one pending frame, because drawFrame is
				// also called directly from callbacks. While hidden nothing is posted, which ends
				// the loop.
				mHandler.removeCallbacks(drawRunnable);
				if (mVisible) {
					mHandler.postDelayed(drawRunnable, 50);
				}
			} catch (Exception e) {

			}
		}

		private final Runnable drawRunnable = new Runnable() {
			public void run() {
				drawFrame();
			}
		};

		// Broadcast receiver which handle all broadcast Intents
		private BroadcastReceiver batteryInfo = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				final String action = intent.getAction();

				//Handle power messages and adjust accordingly
				if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
					// Stores the raw "level" extra (0 if missing) without dividing by "scale". The
					// 20/40/60/80 thresholds in drawBackground fit a 0–100 scale.
					reading = intent.getIntExtra("level", 0);
				}

			}
		};

		/**
		 * Builds the sprites on the first call after a surface appears, advances the time-based
		 * state by the time since the previous frame, then paints the layers back to front.
		 */
		void drawBackground(Canvas c){
			//setup frames
			//read first
			if(first){
				first=false;

				background1= decodeBitmap(R.drawable.background1, true);
				moon= decodeBitmap(R.drawable.moon, false);
				hippo = decodeBitmap(R.drawable.hippo, false);
				blank = decodeBitmap(R.drawable.blank, false);
				eyes1 = decodeBitmap(R.drawable.eyes1, false);
				eyes2 = decodeBitmap(R.drawable.eyes2, false);
				eyes3 = decodeBitmap(R.drawable.eyes3, false);
				eyes4 = decodeBitmap(R.drawable.eyes4, false);

				//wings
				AnimationFrame f1= new AnimationFrame();
				f1.setBitmap(decodeBitmap(R.drawable.wings1, false));

				AnimationFrame f2= new AnimationFrame();
				f2.setBitmap(decodeBitmap(R.drawable.wings2, false));

				AnimationFrame f3= new AnimationFrame();
				f3.setBitmap(decodeBitmap(R.drawable.wings3, false));

				AnimationFrame f4= new AnimationFrame();
				f4.setBitmap(decodeBitmap(R.drawable.wings4, false));

				wings.addFrame(f1);
				wings.addFrame(f2);
				wings.addFrame(f3);
				wings.addFrame(f4);
				wings.setAutoReverse(true);
				// This must follow the addFrame calls, since it only sets frames already in the
				// list. With auto-reverse, the wings play 1,2,3,4,4,3,2,1,1,2… at 50 ms each; each
				// end frame shows twice because reverse restarts at index 0 of the flipped list.
				wings.setDefaultTimeToNextFrame(50);

				AnimationFrame e1= new AnimationFrame();
				e1.setBitmap(blank);

				AnimationFrame e2= new AnimationFrame();
				e2.setBitmap(eyes4);

				// Traced: on the first call e1's lastTime is 0, so it is left at once and given a
				// 3000–6999 ms hold. e2 (eyes4) then shows for its default 100 ms. After that e1
				// shows for the random hold and is re-randomized as it ends, giving a short blink
				// every few seconds.
				e1.setRandomizeTimeToNextFrame(true);
				e1.setBoundsForTimeToNextFrame(3000, 7000);

				eyes.addFrame(e1);
				eyes.addFrame(e2);

				//GRADIENT
				int Top = res.getColor(R.color.Top);
				int Bottom = res.getColor(R.color.Bottom);
				colors[0]=Top;
				colors[1]=Bottom;
				gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
				gradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
				gradient.setGradientCenter(.5f,.5f);
				gradient.setBounds(0, 0, screen_width, screen_height);

			}

			//update variables here in pre-render
			//pre-draw
			long now = SystemClock.elapsedRealtime();
			// elapsed is 0 on the first frame and after a gap over 1000 ms, such as returning
			// after 5 s hidden, so stars, moon and tap timer resume instead of jumping. last is
			// set at the end of this method; without that, every elapsed would be 0.
			long elapsed = now - last;
			//check for wake up errors
			if(last==0){
				elapsed=0;
			}
			if(elapsed>1000){
				elapsed=0;
			}

			timeSinceLastTap+=elapsed;



			//Check to see if it's landscape mode
			if(isLandscape)mOffset=0;

			// At density 2 and a 50 ms frame the shift moves 0.6 px, so a sweep from -50 to +50 px
			// takes about 167 frames. At each limit it clamps and turns.
			currentPoint += elapsed * (density * .006f * direction);
			if(currentPoint > highPoint){
				currentPoint=highPoint;
				direction=-direction;

			}else if (currentPoint<lowPoint){
				currentPoint=lowPoint;
				direction=-direction;
			}

			//keeps the moon still unless moon drift is on
			if(!moonDrift){
				currentPoint = 0;
			}


			//DRAW THE GRADIENT!!!
			gradient.draw(c);


			// Both animations are timed by absolute time rather than by elapsed, so after a pause
			// each one advances a single frame.
			wing = wings.getNextFrame(now).bitmap;
			eye = eyes.getNextFrame(now).bitmap;

			// Above 80 gives blank, 61–80 eyes1, 41–60 eyes2, 21–40 eyes3, and 20 or below eyes4;
			// for example, a level of 50 picks eyes2.
			if(reading>80){
				beye = blank;
			}else if(reading>60){
				beye = eyes1;
			}else if(reading>40){
				beye = eyes2;
			}else if(reading>20){
				beye = eyes3;
			}else{
				beye = eyes4;
			}


			//draw the base of the background
			c.drawBitmap(background1, mCenterX-background1.getWidth()/2, mCenterY-background1.getWidth()/2, mPaint);

			if(showStars){
				for(int x=0;x<starNumber;x++){

					StarHolder sh = stars[x];
					sh.update(elapsed);

					mPaint.setAlpha(sh.alpha);
					if(sh.starFrame==1){
						c.drawBitmap(star1, sh.x, sh.y, mPaint);
					}else{
						c.drawBitmap(star2, sh.x, sh.y, mPaint);
					}

				}

				// Without this reset, the sprite layers after the stars would be drawn with the
				// last star's alpha.
				mPaint.setAlpha(255);
			}

			//Draw the moon, moon eyes, and hippo in correct order
			c.drawBitmap(moon, mCenterX-background1.getWidth()/2, (mCenterY-background1.getWidth()/2)+currentPoint, mPaint);
			// Every layer shares the background's corner plus currentPoint, so they move together
			// and overlap in the order drawn.
			c.drawBitmap(wing, mCenterX-background1.getWidth()/2, (mCenterY-background1.getWidth()/2)+currentPoint, mPaint);
			c.drawBitmap(hippo, mCenterX-background1.getWidth()/2, (mCenterY-background1.getWidth()/2)+currentPoint, mPaint);
			c.drawBitmap(beye, mCenterX-background1.getWidth()/2, (mCenterY-background1.getWidth()/2)+currentPoint, mPaint);
			c.drawBitmap(eye, mCenterX-background1.getWidth()/2, (mCenterY-background1.getWidth()/2)+currentPoint, mPaint);

			//Don't forget!!!!
			last=now;
		}

		/**
		 * An ordered frame list with a current index. getNextFrame advances it by time, and
		 * updateCurrentFrame decides at the end whether to flip, loop or mark completion. The next
		 * and previous links are only stored for callers; nothing in this class switches to them.
		 */
		public class Animation {

			int currentFrame = 0;
			Random rand = new Random();
			Animation nextAnimation;
			Animation previousAnimation;
			boolean hasNextAnimation = false;
			boolean animationComplete = false;
			boolean repeating = true;
			boolean hasPreviousAnimation = false;
			boolean reverseWhenCompleted = false;
			boolean autoReverse = false;

			ArrayList<AnimationFrame> animation = new ArrayList<AnimationFrame>();

			public void setDefaultTimeToNextFrame(int wait){
				for(AnimationFrame af : animation){
					af.setTimeToNextFrame(wait);
				}
			}

			public boolean getIsRepeating(){
				return repeating;
			}
			public void setIsRepeating(boolean r){
				repeating = r;
			}
			public boolean getIsAnimationComplete(){
				return animationComplete;
			}
			public void setIsAnimationComplete(boolean complete){
				animationComplete = complete;
			}
			public boolean getHasNextAnimation(){
				return hasNextAnimation;
			}
			public void setHasNextAnimation(boolean hasNext){
				hasNextAnimation = hasNext;
			}
			public boolean getHasPreviousAnimation(){
				return hasPreviousAnimation;
			}
			public void setHasPreviousAnimation(boolean hasPrevious){
				hasPreviousAnimation = hasPrevious;
			}
			public boolean getReverseWhenCompleted(){
				return reverseWhenCompleted;
			}
			public void setReverseWhenCompleted(boolean reverse){
				reverseWhenCompleted = reverse;
			}
			public boolean getAutoReverse(){
				return autoReverse;
			}
			public void setAutoReverse(boolean reverse){
				autoReverse = reverse;
			}
			public Animation getNextAnimation(){
				return nextAnimation;
			}
			public Animation getPreviousAnimation(){
				return previousAnimation;
			}
			public void atCompletionGoTo(Animation a){
				nextAnimation=a;
				hasNextAnimation = true;
			}
			public void atReverseGoTo(Animation a){
				previousAnimation = a;
				hasPreviousAnimation = true;
			}
			/**
			 * The number comes from indexOf, which finds the first match, so adding the same frame
			 * twice gives both the first position.
			 */
			public void addFrame(AnimationFrame f){
				animation.add(f);
				f.setFrameNumber(animation.indexOf(f));
			}
			/**
			 * Builds a flipped list, renumbers each frame to its new position and restarts at
			 * index 0, which was the old last frame.
			 */
			public void reverse(){
				ArrayList<AnimationFrame> newAnimation = new ArrayList<AnimationFrame>();
				AnimationFrame f;
				for(int x=animation.size()-1; x>=0;x--){
					f = animation.get(x);
					newAnimation.add(f);
					f.setFrameNumber(newAnimation.indexOf(f));
				}
				animation = newAnimation;
				currentFrame = 0;
			}
			/**
			 * The swap goes through the setters, which set both has-flags true even when a swapped
			 * link is null.
			 */
			public void reverseDestinations(){
				Animation currentNextAnimation = getNextAnimation();
				Animation currentPreviousAnimation = getPreviousAnimation();
				atCompletionGoTo(currentPreviousAnimation);
				atReverseGoTo(currentNextAnimation);
			}
			/**
			 * Past the last frame, it first flips if either reverse flag is set. It then loops to
			 * 0 when repeating and either auto-reverse is on or no next animation is set;
			 * otherwise it marks completion and keeps the index.
			 */
			public void updateCurrentFrame(){
				if(currentFrame<animation.size()-1){
					currentFrame++;
				}else{
					if(autoReverse||reverseWhenCompleted)	reverse();

					if((autoReverse||!getHasNextAnimation())&&repeating){
						currentFrame=0;
					}else{
						setIsAnimationComplete(true);
					}
				}
			}

			/**
			 * Throws on an empty list, so frames must be added before the first call. A frame's
			 * hold is timed from when it became current, and a new frame's lastTime of 0 makes the
			 * first call step past frame 0 at once. A random hold is low plus nextInt(high − low),
			 * i.e. low to high−1, which needs high > low.
			 */
			public AnimationFrame getNextFrame(long currentTime) {
				AnimationFrame currentAnimationFrame = animation.get(currentFrame);

				long elapsedTime = currentTime - currentAnimationFrame.lastTime;

				if(elapsedTime>=currentAnimationFrame.timeToNextFrame){

					if(currentAnimationFrame.getRandomizeTimeToNextFrame()){
						currentAnimationFrame.setTimeToNextFrame(currentAnimationFrame.timeToNextFrameLowBounds+rand.nextInt(currentAnimationFrame.timeToNextFrameHighBounds-currentAnimationFrame.timeToNextFrameLowBounds));
					}

					updateCurrentFrame();

					currentAnimationFrame = animation.get(currentFrame);
					currentAnimationFrame.lastTime = currentTime;
				}


				return currentAnimationFrame;
			}

			/**
			 * Recycles every frame bitmap and empties the list while keeping currentFrame.
			 * drawBackground re-adds frame sets of the same sizes, so the index stays in range.
			 */
			public void reset(){
				for(AnimationFrame f : animation){
					if(f.bitmap!=null) f.bitmap.recycle();
				}
				//recycle the bitmaps
				for(int x=0;x<animation.size();x++){
					if(animation.get(x).bitmap!=null) animation.get(x).bitmap.recycle();
				}
				//clear out the array
				animation.clear();
			}
		}


		//STAR HOLDER
		public class StarHolder{
			int x = 0;
			int y = 0;
			int alpha = 50;
			int offset = 0;

			int elapsedTime = 0;
			int alphaTime = 1000;
			int direction = 1;


			int elapsedFrameTime = 0;
			int elapsedFrame = 100;
			int starFrame = 1;

			/**
			 * Alpha follows the fade clock linearly; alphaTime 2000 at elapsedTime 1000 gives 127.
			 * Clamping and reversing at each end fades the star in and out. The swap clock
			 * restarts at 0 on each toggle, dropping any overshoot.
			 */
			public void update(long elapsed){

				elapsedTime+=(direction*elapsed);
				elapsedFrameTime+=(elapsed);

				if(elapsedFrameTime>=elapsedFrame){
					elapsedFrameTime=0;
					if(starFrame==1){
						starFrame=2;
					}else{
						starFrame=1;
					}
				}

				//check boundaries
				if(elapsedTime<=0){
					elapsedTime=0;
					direction=-direction;
				}
				if(elapsedTime>=alphaTime){
					elapsedTime=alphaTime;
					direction=-direction;
				}

				alpha = (int)(255f*((float)elapsedTime/(float)alphaTime));

			}

		}

		/**
		 * Holds one frame's bitmap and its hold time in ms (default 100). lastTime is when the
		 * frame last became current, and the bounds give the random-hold range (default 50–150
		 * ms).
		 */
		public class AnimationFrame{
			Bitmap bitmap;
			int frame = 0;
			int resourceID = 0;
			int timeToNextFrame = 100;
			long lastTime = 0;
			int id = 0;

			boolean randomizeTimeToNextFrame = false;
			int timeToNextFrameLowBounds = 50;
			int timeToNextFrameHighBounds = 150;

			public int getFrameNumber(){
				return frame;
			}
			public void setFrameNumber(int f){
				frame = f;
			}
			public int getResourceID(){
				return resourceID;
			}
			public void setResourceID(int id){
				resourceID = id;
			}
			public int getTimeToNextFrame(){
				return timeToNextFrame;
			}
			public void setTimeToNextFrame(int time){
				timeToNextFrame = time;
			}
			public long getLastTime(){
				return lastTime;
			}
			public void setLastTime(long time){
				lastTime = time;
			}
			public Bitmap getBitmap(){
				return bitmap;
			}
			public void setBitmap(Bitmap b){
				bitmap = b;
			}
			public boolean getRandomizeTimeToNextFrame(){
				return randomizeTimeToNextFrame;
			}
			public void setRandomizeTimeToNextFrame(boolean randomize){
				randomizeTimeToNextFrame = randomize;
			}
			public void setBoundsForTimeToNextFrame(int low, int high){
				timeToNextFrameLowBounds = low;
				timeToNextFrameHighBounds = high;
			}
		}
	}
}
