/*
 * Runs one playable screen of a ball-catching game that combines a Box2D world, a scene2d stage in
 * world units and a second stage in a 480x800 UI space. show() rebuilds everything: it calls
 * init() to reset counters and replace the World, then creates the ground, 100 falling balls, a
 * kinematic moving structure, the catcher from initBicchieri(), labels, buttons and a back-key
 * handler. render() steers the catcher from the accelerometer, moves the structure, steps physics
 * at a fixed 1/60 s, scores balls that overlap the catcher and recycles or removes balls that sink
 * to the bottom. Button actions run in the end callback of a shared flip tween, and
 * statoApplicazione with pausa decides what render() and the back key do.
 */
package com.galrolin.lib.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Linear;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.galrolin.lib.MyGdxGame;
import com.galrolin.lib.beans.Bicchiere;
import com.galrolin.lib.beans.Palla;
import com.galrolin.lib.common.ActorAccessor;
import com.galrolin.lib.common.BodyEditorLoader2;
import com.galrolin.lib.common.Common;
import com.galrolin.lib.common.ConfirmInterface;
import com.galrolin.lib.common.CoolDown;
import com.galrolin.lib.common.Costanti;
import com.galrolin.lib.common.FontManager;
import com.galrolin.lib.common.ParticleEffectActor;
import com.galrolin.lib.common.SuoniSingleton;

import java.util.Random;

/**
 * Used through one shared instance from getInstance(); the buttons and back key move it between
 * the initial menu, play, pause menu and end menu, stored as ints in statoApplicazione.
 */
public class MainGame3Screen extends GameScreen {
	
	/**
	 * Thirty pixels make one Box2D unit: pixel sizes are multiplied by this to place bodies and
	 * world-stage actors, and by BOX_WORLD_TO to turn unit positions back into pixels, as the
	 * threshold checks in render() do.
	 */
	static final float WORLD_TO_BOX=1/30f;
	static final float BOX_WORLD_TO=30f;
	/**
	 * Physics advances by this fixed step once per rendered frame while not paused, whatever the
	 * real frame time, so simulated speed follows the frame rate.
	 */
	static final float BOX_STEP=1/60f;
	static final int BOX_VELOCITY_ITERATIONS=6;
	static final int BOX_POSITION_ITERATIONS=2;

	OrthographicCamera cameraUI;
	
	Box2DDebugRenderer debugRenderer;	
	
	Body chiaveModel2;
	
	Vector2 chiaveModelOrigin2;
	Image strutturaImage;
	Vector2 strutturaOrigin;
	Polygon polygon;
	
	ParticleEffect particleEffect;
	ParticleEffectActor particleEffectActor;
	BodyEditorLoader2 loader3;
	int generati=0;
	Body strutturaBody;
	Rectangle rectangle;
	World world;
	private static MainGame3Screen istanza;
	/**
	 * Rightward speed given to the catcher body in initBicchieri(); render() replaces it with the
	 * accelerometer value on every unpaused frame.
	 */
	static float VELOCITA = 4f;
	static float VELOCITA_ROTAZIONE =3f;
	float countdownSpawn=3f;
	static float DISTANZA_BICCHIERI = 250f;
	/**
	 * One slot per ball; show() fills every slot, and render() reads each slot's body without
	 * checking the slot itself, so all slots must be filled before render() runs.
	 */
	Palla[] palle = new Palla[100];
	Vector2[] estremi = new Vector2[]{
			new Vector2(16/12f,108/24f),
			new Vector2(176/12f,108/24f),
			new Vector2(176/12f,592/24f),
			new Vector2(16/12f,592/24f)
	};
	/**
	 * Only the y value is used: new balls start at 900 px, i.e. 30 units, above the 800 px (about
	 * 26.67 unit) visible height, so they fall into view.
	 */
	Vector2 pallaPos1 = new Vector2(167,900);
    Vector2 pallaPos2 = new Vector2(310,577);
    Vector2 pallaPos3 = new Vector2(272,577);
	Stage stageUI;
	Image bottoneRate;
	Image bottoneStart;
	Image bottoneStart2;
	Image bottoneStart3;
	Image bottoneNew;
	Image bottoneLead;
	Image bottonePausa;
	Image bottoneContinue;
	Image bottoneMenu;
	Image bottoneSuoni;
	Image bottoneMusica;
	private Viewport viewportUI;
	Label punteggioLabel;
	Label livelloLabel;
	Label gameOverLabel;
	/**
	 * Rises by numLivello + 1 for each catch.
	 */
	int score = 0;
	int numeroAperture = 0;
	float tempoTrascorso = 0f;
	float sogliaTempoLivelli=15f;
	
	int numLivello=0;
	/**
	 * Catches in the current game; every 50th one raises numLivello.
	 */
	int numeEntrate;
    int contatoreRilasciate = 0;
    int contatoreBicchiere = 0;
    Color s1 = new Color(0xea/255f,0x2d/255f,0x0e/255f,1);
	Color s2 = new Color(0x13/255f,0x4c/255f,0xd3/255f,1);
	Color s3 = new Color(0x9a/255f,0xce/255f,0x00/255f,1);
	Color giallo = new Color(0xff/255f,0xe9/255f,0,1);
	/**
	 * Tint per level index for the catcher and caught balls; the index is clamped to the last
	 * entry, so level indices 6 and above all use PINK.
	 */
	private Color[] coloriLivelli = new Color[]{Color.GRAY,s1,s2,Color.CYAN,s3,Color.MAGENTA,Color.PINK};
    /**
     * While true, render() still syncs and draws actors but skips steering, physics and scoring;
     * it starts true, so nothing moves until startGame() or the continue callback clears it.
     */
    boolean pausa=true;
    boolean wallMostrato=false;
    /**
     * Balls still in play; each ball that sinks without being caught lowers it by one and updates
     * the label.
     */
    int palleTotali = 100;
    
    Label numeroPalleLabel;
    boolean barraAperta=false;
    TextureRegion barraFrames[];
    int livelloBicchiere = 0;
    Bicchiere bicchiere;
   
    /**
     * Holds one of the four int constants below; the back-key handler in show() branches on it.
     */
    int statoApplicazione=MENU_INIZIALE;
    private static int MENU_INIZIALE = 0;
    private static int MENU_PAUSA = 1;
    private static int GIOCO = 2;
    private static int MENU_FINE = 3;
    
    /**
     * Time of the last back press in the initial menu, so a second press within 2000 ms can quit.
     */
    long backPressedTime=0;
    TextureRegion suoniFrames[];
    TextureRegion musicaFrames[];
    
    /**
     * Allowed range, in units, for the catcher's corner (body position minus origin): from -2/3
     * unit (-20 px) up to 430/30, about 14.33 units.
     */
    float limitiBicchiereMin=-2/3f;
  	float limitiBicchiereMax=430*WORLD_TO_BOX;
  	/**
  	 * Pixel height under which a ball counts as at the bottom; 50 px is about 1.67 units, above
  	 * the ground top at 0.5 units, so a falling ball crosses it before it can land.
  	 */
  	float sogliaInferiore = 50f;
    private Viewport viewport;
    OrthographicCamera camera;
    boolean avanti=true;
    /**
     * Catcher spawn point, (400, 150) px, about (13.33, 5) units.
     */
    Vector2 posInizialeBicchiere = new Vector2(400*WORLD_TO_BOX,150*WORLD_TO_BOX);
    float deltaBicchiere = 400*WORLD_TO_BOX;
    float deltaUscitaBicchiere = 104/6f;
    

	/**
	 * Calls init() so the World exists even before the first show().
	 */
	public MainGame3Screen() {
		super();
		init(); 			
	}

	/**
	 * Creates the instance on first call and returns the same one afterwards; show() is what
	 * resets its game.
	 */
	public static MainGame3Screen getInstance() {
		if(istanza==null)
			istanza = new MainGame3Screen();			
		return istanza;		
	}
	
	/**
	 * Puts counters and flags back to their start values, returns to the paused initial menu and
	 * replaces the physics world with one using gravity (0, -45) units/s² and sleeping allowed;
	 * bodies of the old world go with it, so show() rebuilds all bodies after calling this.
	 */
	@Override
	public void init() {
		super.init();
        score = 0;

	    tempoTrascorso =0f;
	    sogliaTempoLivelli=15f;
	    numLivello=0;
	    contatoreRilasciate=0;
	    generati=0;
	    countdownSpawn=3f;
	    
	    pausa=true;
		// The old World is disposed before the new one is made, which frees its native memory
		// together with every body in it.
		if(world!=null)
			world.dispose();
		world = new World(new Vector2(0,-45), true);

        contatoreBicchiere = 0;
        palleTotali = 100;
        barraAperta=false;
        numeroAperture = 0;
        numeEntrate = 0;
        statoApplicazione = MENU_INIZIALE;
    }
	
	/**
	 * Builds the whole screen from scratch each call; the menu, new-game and back-key paths call
	 * it again to restart, so every body, actor and listener here is recreated rather than reused.
	 */
	@Override
	public void show() {
		init();
		// The world camera covers 16 by 800/30 (about 26.67) units and is centred on that area, so
		// unit (0, 0) is the bottom-left corner.
		camera = new OrthographicCamera();
	     camera.viewportHeight = 800*WORLD_TO_BOX;
	     camera.viewportWidth = 288/18f;
	     camera.position.set(camera.viewportWidth * .5f, camera.viewportHeight * .5f, 0f);
	     camera.update();
	     viewport = new StretchViewport(288/18f,800*WORLD_TO_BOX, camera);
		 // The stages of an earlier show() are released before new ones replace them.
		 if(stage!=null){
			 stage.dispose();
			 stageUI.dispose();
		 }
		 stage =new Stage(viewport);
		 
	     cameraUI = new OrthographicCamera();
	     cameraUI.viewportHeight = 800f;
	     cameraUI.viewportWidth = 480f;
	     cameraUI.update();
	     viewportUI =new StretchViewport(480,800, cameraUI);
		 stageUI =new Stage(viewportUI);
		 // stageUI is the processor at this point; the multiplexer below picks it up as its first
		 // processor, so UI clicks are handled before the back-key processor.
		 Gdx.input.setInputProcessor(stageUI);
		 
		 if(Common.getMusicOn())
			 SuoniSingleton.getInstance().suonaMusica();
		 
		// Actors on this stage are sized in units, so texture pixel sizes are divided by 30 to
		// line up with body coordinates.
		Texture tBg =MyGdxGame.istanza.assets.get("data/bg3.jpg", Texture.class);
		Image imgBg= new Image(tBg);
		imgBg.setSize(tBg.getWidth() * WORLD_TO_BOX, tBg.getHeight() * WORLD_TO_BOX);
		stage.addActor(imgBg);
		
		Texture tStruttura = MyGdxGame.istanza.assets.get("data/struttura3.png", Texture.class);
		strutturaImage= new Image(tStruttura);
		strutturaImage.setSize(tStruttura.getWidth() * WORLD_TO_BOX, tStruttura.getHeight() * WORLD_TO_BOX);
		stage.addActor(strutturaImage);		
		
		// setAsBox takes half extents, so the static ground spans -16 to 16 units in x and 5/30 to
		// 15/30 units in y.
		BodyDef def=new BodyDef();
		def.position.set(new Vector2(0,10/30f));
		Body groundBody=world.createBody(def);		
		PolygonShape groundBox = new PolygonShape();
		groundBox.setAsBox(camera.viewportWidth, 5/30f);
		groundBody.createFixture(groundBox, 0.0f);	
		groundBox.dispose();
		groundBody.setUserData("ground");		
		
		
		// Each call adds a body to the new world and an image to stage; all 100 slots are filled
		// here.
		for (int i = 0; i < palleTotali; i++) {
			creaPalla(i);
		}
		
		// The structure body is kinematic at 600 px (20 units): gravity and collisions do not move
		// it, render() drives it by velocity. Its fixtures come from the body-editor data at scale
		// 32, and the origin is copied because render() subtracts it every frame to place the
		// image.
		loader3 = new BodyEditorLoader2(Gdx.files.internal("data/struttura3.json"));
		BodyDef bd3=new BodyDef();	
		bd3.position.set(0f, 600 * WORLD_TO_BOX);		
		bd3.type = BodyDef.BodyType.KinematicBody;
		FixtureDef fd3=new FixtureDef();
		fd3.density = 1;
		fd3.friction = 1;
		fd3.restitution = 0;
		strutturaBody =world.createBody(bd3);
		loader3.attachFixture(strutturaBody, "struttura3", fd3, 16*2);
		strutturaOrigin = loader3.getOrigin("struttura3", 16 *2).cpy();		

		BitmapFont font = FontManager.getInstance().getPen();
		punteggioLabel =new Label(""+score, new Label.LabelStyle(font,Color.WHITE));
		// Centres the score text on x = 235 using its preferred width; render() repeats this
		// whenever the text changes.
		punteggioLabel.setPosition(470/2f-punteggioLabel.getPrefWidth()/2,542-271);
		stageUI.addActor(punteggioLabel);
		livelloLabel =new Label("Level "+(numLivello+1), new Label.LabelStyle(font,giallo));		
		livelloLabel.setPosition(186,800-482);
		stageUI.addActor(livelloLabel);
		gameOverLabel = new Label("GAME OVER", new Label.LabelStyle(font,Color.WHITE));
		numeroPalleLabel = new Label(palleTotali + " Balls", new Label.LabelStyle(font,Color.WHITE));
		numeroPalleLabel.setPosition(169,800-57);
		stageUI.addActor(numeroPalleLabel);
		gameOverLabel.setPosition(134, 588-376);
		stageUI.addActor(gameOverLabel);
		gameOverLabel.setVisible(false);

		Texture tSuoni=MyGdxGame.istanza.assets.get("data/sound.png", Texture.class);
		// The texture holds two frames side by side; row 0 is split in two, frame 1 is shown when
		// sound is on and frame 0 when off.
		suoniFrames = TextureRegion.split(tSuoni,tSuoni.getWidth()/2,tSuoni.getHeight())[0];
		if(Common.getSoundOn())
			bottoneSuoni = new Image(new TextureRegionDrawable(suoniFrames[1]));
		else
			bottoneSuoni = new Image(new TextureRegionDrawable(suoniFrames[0]));
		Common.centraOrigine(bottoneSuoni);
		bottoneSuoni.setPosition(50+6, 800-437);
		stageUI.addActor(bottoneSuoni);
		// Each button listener plays a click and runs three 0.25 s scale tweens, X scale going 0,
		// -1, then 1, as a flip; the action is in the timeline callback, so it runs after 0.75 s.
		// Here the callback reads the current sound setting, stores the opposite and swaps the
		// frame to match.
		bottoneSuoni.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SuoniSingleton.getInstance().playClick();
				Timeline.createSequence().beginSequence()
		       .push(Tween.to(bottoneSuoni, ActorAccessor.SCALE, 0.25f).target(0,1).ease(Linear.INOUT))
		       .push(Tween.to(bottoneSuoni, ActorAccessor.SCALE, 0.25f).target(-1,1).ease(Linear.INOUT))
		       .push(Tween.to(bottoneSuoni, ActorAccessor.SCALE, 0.25f).target(1,1).ease(Linear.INOUT))
		       .end().setCallback(new TweenCallback() {
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					if(Common.getSoundOn()){
						Common.setSound(false);
						bottoneSuoni.setDrawable(new TextureRegionDrawable(suoniFrames[0]));
					}
					else{
						Common.setSound(true);
						bottoneSuoni.setDrawable(new TextureRegionDrawable(suoniFrames[1]));
					}
				}
			}).start(manager);		
			}
		});
		
		Texture tMusica=MyGdxGame.istanza.assets.get("data/music.png", Texture.class);
		musicaFrames = TextureRegion.split(tMusica,tMusica.getWidth()/2,tMusica.getHeight())[0];
		if(Common.getMusicOn())
			bottoneMusica = new Image(new TextureRegionDrawable(musicaFrames[1]));
		else
			bottoneMusica = new Image(new TextureRegionDrawable(musicaFrames[0]));
		Common.centraOrigine(bottoneMusica);
		bottoneMusica.setPosition(400-48,800-434);
		// Same flip as the sound button; the callback also stops or starts the music so playback
		// matches the stored setting.
		bottoneMusica.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SuoniSingleton.getInstance().playClick();
				Timeline.createSequence().beginSequence()
		       .push(Tween.to(bottoneMusica, ActorAccessor.SCALE, 0.25f).target(0,1).ease(Linear.INOUT))
		       .push(Tween.to(bottoneMusica, ActorAccessor.SCALE, 0.25f).target(-1,1).ease(Linear.INOUT))
		       .push(Tween.to(bottoneMusica, ActorAccessor.SCALE, 0.25f).target(1,1).ease(Linear.INOUT))
		       .end().setCallback(new TweenCallback() {
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					if(Common.getMusicOn()){
						Common.setMusic(false);
						bottoneMusica.setDrawable(new TextureRegionDrawable(musicaFrames[0]));
						SuoniSingleton.getInstance().stopMusica();
					}
					else{
						Common.setMusic(true);
						bottoneMusica.setDrawable(new TextureRegionDrawable(musicaFrames[1]));
						SuoniSingleton.getInstance().suonaMusica();
					}					
				}
			}).start(manager);				
			}
		});
		stageUI.addActor(bottoneMusica);
        
        bottoneStart = new Image(MyGdxGame.istanza.assets.get("data/start1.png", Texture.class));
        Common.centraOrigine(bottoneStart);
        bottoneStart.setPosition(127,538-277);
        bottoneStart.setVisible(true);
        stageUI.addActor(bottoneStart);
        // Hands over to MainGameScreen: it sets that screen, calls its show() and starts its game.
        bottoneStart.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SuoniSingleton.getInstance().playClick();
				Timeline.createSequence().beginSequence()
		       .push(Tween.to(bottoneStart, ActorAccessor.SCALE, 0.25f).target(0,1).ease(Linear.INOUT))
		       .push(Tween.to(bottoneStart, ActorAccessor.SCALE, 0.25f).target(-1,1).ease(Linear.INOUT))
		       .push(Tween.to(bottoneStart, ActorAccessor.SCALE, 0.25f).target(1,1).ease(Linear.INOUT))
		       .end().setCallback(new TweenCallback() {
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					MainGameScreen mgs = MainGameScreen.getInstance();
					MyGdxGame.istanza.setScreen(mgs);
					mgs.show();
					mgs.startGame();
				}
			}).start(manager);
			}
		});
        
        bottoneStart2 = new Image(MyGdxGame.istanza.assets.get("data/start2.png", Texture.class));
        Common.centraOrigine(bottoneStart2);
        bottoneStart2.setPosition(247, 538-277);
        bottoneStart2.setVisible(true);
        stageUI.addActor(bottoneStart2);
        // Hands over to MainGame2Screen the same way.
        bottoneStart2.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SuoniSingleton.getInstance().playClick();
				Timeline.createSequence().beginSequence()
		       .push(Tween.to(bottoneStart2, ActorAccessor.SCALE, 0.25f).target(0,1).ease(Linear.INOUT))
		       .push(Tween.to(bottoneStart2, ActorAccessor.SCALE, 0.25f).target(-1,1).ease(Linear.INOUT))
		       .push(Tween.to(bottoneStart2, ActorAccessor.SCALE, 0.25f).target(1,1).ease(Linear.INOUT))
		       .end().setCallback(new TweenCallback() {
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					MainGame2Screen mgs = MainGame2Screen.getInstance();
					MyGdxGame.istanza.setScreen(mgs);
					mgs.show();
					mgs.startGame();
				}
			}).start(manager);
				}
			});
        
        bottoneStart3 = new Image(MyGdxGame.istanza.assets.get("data/start3.png", Texture.class));
        Common.centraOrigine(bottoneStart3);
        bottoneStart3.setPosition(176, 625-500);
        bottoneStart3.setVisible(true);
        stageUI.addActor(bottoneStart3);
        // Starts this screen's own game on the board already built by show(), without rebuilding
        // it.
        bottoneStart3.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SuoniSingleton.getInstance().playClick();
				Timeline.createSequence().beginSequence()
		       .push(Tween.to(bottoneStart3, ActorAccessor.SCALE, 0.25f).target(0,1).ease(Linear.INOUT))
		       .push(Tween.to(bottoneStart3, ActorAccessor.SCALE, 0.25f).target(-1,1).ease(Linear.INOUT))
		       .push(Tween.to(bottoneStart3, ActorAccessor.SCALE, 0.25f).target(1,1).ease(Linear.INOUT))
		       .end().setCallback(new TweenCallback() {
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					statoApplicazione =GIOCO;
					startGame();
				}
			}).start(manager);
				}
			});
        
        bottoneRate = new Image(MyGdxGame.istanza.assets.get("data/rate.png", Texture.class));
        Common.centraOrigine(bottoneRate);
        bottoneRate.setPosition(352, 800-591);
        bottoneRate.setVisible(true);
        stageUI.addActor(bottoneRate);
        bottoneRate.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SuoniSingleton.getInstance().playClick();
				Timeline.createSequence().beginSequence()
		       .push(Tween.to(bottoneRate, ActorAccessor.SCALE, 0.25f).target(0,1).ease(Linear.INOUT))
		       .push(Tween.to(bottoneRate, ActorAccessor.SCALE, 0.25f).target(-1,1).ease(Linear.INOUT))
		       .push(Tween.to(bottoneRate, ActorAccessor.SCALE, 0.25f).target(1,1).ease(Linear.INOUT))
		       .end().setCallback(new TweenCallback() {
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					// The rate dialog is opened only when a dialog handler exists; with none the
					// button only animates.
					if(MyGdxGame.commentiDialogHandler!=null)
						MyGdxGame.commentiDialogHandler.showRate(Costanti.PACKAGE_NAME);
				}
			}).start(manager);			
			}
			});
        
        bottoneNew = new Image(MyGdxGame.istanza.assets.get("data/new.png", Texture.class));
        Common.centraOrigine(bottoneNew);
        bottoneNew.setPosition(173, 714-628);
        bottoneNew.setVisible(false);
        stageUI.addActor(bottoneNew);
        // The state changes at click time, while the rebuild and preference checks wait for the
        // end of the flip.
        bottoneNew.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				statoApplicazione = MENU_INIZIALE;
				SuoniSingleton.getInstance().playClick();
				Timeline.createSequence().beginSequence()
		       .push(Tween.to(bottoneNew, ActorAccessor.SCALE, 0.25f).target(0,1).ease(Linear.INOUT))
		       .push(Tween.to(bottoneNew, ActorAccessor.SCALE, 0.25f).target(-1,1).ease(Linear.INOUT))
		       .push(Tween.to(bottoneNew, ActorAccessor.SCALE, 0.25f).target(1,1).ease(Linear.INOUT))
		       .end().setCallback(new TweenCallback() {
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					gestioneBottoneNew();
				}
			}).start(manager);
			}
        	});
        
        bottoneLead = new Image(MyGdxGame.istanza.assets.get("data/lead.png", Texture.class));
        Common.centraOrigine(bottoneLead);
        bottoneLead.setPosition(55, 800-591);
        bottoneLead.setVisible(true);
        stageUI.addActor(bottoneLead);
        bottoneLead.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SuoniSingleton.getInstance().playClick();
				Timeline.createSequence().beginSequence()
		       .push(Tween.to(bottoneLead, ActorAccessor.SCALE, 0.25f).target(0,1).ease(Linear.INOUT))
		       .push(Tween.to(bottoneLead, ActorAccessor.SCALE, 0.25f).target(-1,1).ease(Linear.INOUT))
		       .push(Tween.to(bottoneLead, ActorAccessor.SCALE, 0.25f).target(1,1).ease(Linear.INOUT))
		       .end().setCallback(new TweenCallback() {
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					// Logs in when not signed in, otherwise opens leaderboard 3, the same id
					// render() submits scores to.
					if(MyGdxGame.commentiDialogHandler!=null){
						if(!MyGdxGame.commentiDialogHandler.getSignedInGPGS()){
							MyGdxGame.commentiDialogHandler.loginGPGS();
						}else{	
							MyGdxGame.commentiDialogHandler.getLeaderboardGPGS(3);
						}
					}
				}
			}).start(manager);								
			}
	});
        bottonePausa = new Image(MyGdxGame.istanza.assets.get("data/pause.png", Texture.class));
        bottonePausa.setSize(35, 35);
        Common.centraOrigine(bottonePausa);
        bottonePausa.setPosition(438, 788-29);
        bottonePausa.setVisible(false);
        stageUI.addActor(bottonePausa);
        bottonePausa.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {		
				// State and pausa are set at click time, so physics stops at once; the pause menu
				// buttons appear only after the flip.
				statoApplicazione = MENU_PAUSA;
	            pausa=true;
	            SuoniSingleton.getInstance().playClick();
				Timeline.createSequence().beginSequence()
		       .push(Tween.to(bottonePausa, ActorAccessor.SCALE, 0.25f).target(0,1).ease(Linear.INOUT))
		       .push(Tween.to(bottonePausa, ActorAccessor.SCALE, 0.25f).target(-1,1).ease(Linear.INOUT))
		       .push(Tween.to(bottonePausa, ActorAccessor.SCALE, 0.25f).target(1,1).ease(Linear.INOUT))
		       .end().setCallback(new TweenCallback() {
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					gestioneBottonePausa();
				}
			}).start(manager);					
			}
	});
        bottoneContinue = new Image(MyGdxGame.istanza.assets.get("data/continue.png", Texture.class));
        Common.centraOrigine(bottoneContinue);
        bottoneContinue.setPosition(164, 800-593);
        bottoneContinue.setVisible(false);
        stageUI.addActor(bottoneContinue);
        bottoneContinue.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The state turns to play at click time, but pausa is cleared only in the
				// callback, so the game resumes after the 0.75 s flip.
				statoApplicazione = GIOCO;
				SuoniSingleton.getInstance().playClick();
				Timeline.createSequence().beginSequence()
		       .push(Tween.to(bottoneContinue, ActorAccessor.SCALE, 0.25f).target(0,1).ease(Linear.INOUT))
		       .push(Tween.to(bottoneContinue, ActorAccessor.SCALE, 0.25f).target(-1,1).ease(Linear.INOUT))
		       .push(Tween.to(bottoneContinue, ActorAccessor.SCALE, 0.25f).target(1,1).ease(Linear.INOUT))
		       .end().setCallback(new TweenCallback() {
				@Override
				public void onEvent(int type, BaseTween<?> source) {	
					pausa=false;
		            bottoneContinue.setVisible(false);
		            bottoneMenu.setVisible(false);
		            bottonePausa.setVisible(true);
				}
			}).start(manager);				
	            
	    }});

        bottoneMenu = new Image(MyGdxGame.istanza.assets.get("data/menu.png", Texture.class));
        Common.centraOrigine(bottoneMenu);
        bottoneMenu.setPosition(56, 800-466);
        bottoneMenu.setVisible(false);
        stageUI.addActor(bottoneMenu);
        bottoneMenu.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				statoApplicazione = MENU_INIZIALE;
				SuoniSingleton.getInstance().playClick();
				Timeline.createSequence().beginSequence()
		       .push(Tween.to(bottoneMenu, ActorAccessor.SCALE, 0.25f).target(0,1).ease(Linear.INOUT))
		       .push(Tween.to(bottoneMenu, ActorAccessor.SCALE, 0.25f).target(-1,1).ease(Linear.INOUT))
		       .push(Tween.to(bottoneMenu, ActorAccessor.SCALE, 0.25f).target(1,1).ease(Linear.INOUT))
		       .end().setCallback(new TweenCallback() {
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					// show() rebuilds the screen and resets counters, so the game in progress is
					// discarded.
					show();
				}
			}).start(manager);	            
	            
	    }});        
        
                    
        // The renderer exists only in debug builds; render() checks the same flag before using it,
        // so both checks must agree.
        if (Costanti.DEBUG) {
        	 debugRenderer = new Box2DDebugRenderer();	            
        }        
        float []vertices =  new float[8];
        vertices[0]=1.2500038f;
        vertices[1]=70.125f;
        vertices[2]=73.12499f;
        vertices[3]=72;
        vertices[4]=57.624992f;
        vertices[5]=1.9999962f;
        vertices[6]=15.625002f;
        vertices[7]=2.2499962f;
        polygon = new Polygon(vertices);
		// Built around the current processor, stageUI, so UI handling comes first; every callback
		// below returns false and leaves events to other processors.
		InputMultiplexer inputMultiplexer = new InputMultiplexer (Gdx.input.getInputProcessor());
        inputMultiplexer.addProcessor (new InputProcessor () {

			@Override
			public boolean touchUp(int screenX, int screenY, int pointer, int button) {
				return false;
			}
			
			@Override
			public boolean touchDragged(int screenX, int screenY, int pointer) {
				return false;
			}
			
			@Override
			public boolean touchDown(int screenX, int screenY, int pointer, int button) {
				return false;
			}
			
			@Override
			public boolean scrolled(float amountX, float amountY) {
				return false;
			}
			
			@Override
			public boolean mouseMoved(int screenX, int screenY) {
				return false;
			}
			
			@Override
				public boolean keyUp (int keycode) {
					// Back or Backspace branches on statoApplicazione: during play it opens the
					// pause menu, in the pause or end menu it starts a new game, and in the
					// initial menu it asks for a second press within 2000 ms before exiting.
					if (keycode == Keys.BACK || keycode == Keys.BACKSPACE) {
						System.out.println("STATO :"+statoApplicazione);
						if(statoApplicazione==GIOCO){
							gestioneBottonePausa();	
						}else if(statoApplicazione==MENU_PAUSA){//new game
							gestioneBottoneNew();
						}else if(statoApplicazione==MENU_FINE){//new game
							gestioneBottoneNew();
						}else if(statoApplicazione==MENU_INIZIALE){
							// Example: presses at 1000 ms and 2500 ms are 1500 ms apart, under
							// 2000, so the app exits; a 2500 ms gap only stores the new time and
							// shows the toast again.
							if(System.currentTimeMillis()-backPressedTime<2000){
								// With a dialog handler, the first quit shows the wall before
								// exiting; wallMostrato stops it from showing a second time.
								if(MyGdxGame.commentiDialogHandler!=null && !wallMostrato){
									wallMostrato=true;
									MyGdxGame.commentiDialogHandler.showWall();
									Gdx.app.exit();
								}else{
									System.exit(0);
									Gdx.app.exit();
								}								
							}else{
								backPressedTime = System.currentTimeMillis();
								if(MyGdxGame.commentiDialogHandler!=null)
									MyGdxGame.commentiDialogHandler.showToast("Press again to quit");
							}				
						}
					}
					return false;
				}
				
				@Override
				public boolean keyTyped (char character) {
					return false;
				}
				
				@Override
				public boolean keyDown (int keycode) {
					return false;
				}
			});
		    Gdx.input.setInputProcessor (inputMultiplexer);
		    
       
        // The effect sits in UI coordinates at (450, 150) and ignores touches, so it cannot block
        // buttons beneath it.
        particleEffect= MyGdxGame.istanza.assets.get("data/particle/vetro.p", ParticleEffect.class);
        particleEffect.setPosition(450, 150);   
        particleEffectActor = new ParticleEffectActor();
        particleEffectActor.setEffect(particleEffect);
        stageUI.addActor(particleEffectActor);
        particleEffectActor.setTouchable(Touchable.disabled);
        
        // Runs last because it needs both the new world and the new stage.
        initBicchieri();
	}
	
	/**
	 * Switches to play: hides the menu buttons, shows pause and clears pausa, so the next render()
	 * starts steering and physics.
	 */
	public void startGame(){
		statoApplicazione =GIOCO;
		bottoneStart.setVisible(false);
		bottoneStart2.setVisible(false);
		bottoneStart3.setVisible(false);
		bottoneLead.setVisible(false);
		bottoneSuoni.setVisible(false);
		bottoneMusica.setVisible(false);
		bottoneRate.setVisible(false);
		bottonePausa.setVisible(true);
		pausa=false;
	}
	

	/**
	 * Each frame: steer the catcher, sync images to bodies, update tweens and stages; then, unless
	 * paused, move the structure, step physics, score catches, recycle or remove sunk balls and
	 * check for game end; finally draw both stages.
	 */
	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
	    Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
	    Vector2 pos;
	    if(!pausa){
	    	// Velocity is minus the accelerometer X. Inside the range it always follows the tilt;
	    	// past the left limit it moves only for acc < 0 (rightward, back in), past the right
	    	// limit only for acc > 0 (leftward); otherwise it stops. Example: corner at 15 units
	    	// and acc = 2 gives velocity -2, while acc = -2 gives 0.
	    	pos = bicchiere.body.getPosition().sub(bicchiere.origin);
	    	float acc = Common.getAccelerometerX();
	    	if(pos.x>limitiBicchiereMin && pos.x<limitiBicchiereMax){
	    		bicchiere.body.setLinearVelocity(-acc,0);		    		
	    	}else if(pos.x<limitiBicchiereMin && acc<0 ){
	    		bicchiere.body.setLinearVelocity(-acc,0);
	    	}else if(pos.x>limitiBicchiereMax && acc>0 ){
	    		bicchiere.body.setLinearVelocity(-acc,0);	    		
	    	}else{
	    		bicchiere.body.setLinearVelocity(0,0);
	    	}
	    }
		// Bodies are placed by their loaded origin, so each image goes at body position minus
		// origin and rotates around that origin.
		pos = strutturaBody.getPosition().sub(strutturaOrigin);
		 strutturaImage.setPosition(pos.x, pos.y);
		 strutturaImage.setOrigin(strutturaOrigin.x, strutturaOrigin.y);
		 strutturaImage.setRotation(strutturaBody.getAngle() * MathUtils.radiansToDegrees);		 
		    // The flip tweens advance only through these updates, and they keep running while
		    // paused, so menu buttons still work.
		    if(manager!=null)
		    	manager.update(Gdx.graphics.getDeltaTime());
		    // Stage deltas are capped at 1/30 s so a long frame cannot make actions or particles
		    // jump.
		    stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		    stageUI.act(Math.min(Gdx.graphics.getDeltaTime(), 1 /30f));

		    // Only balls with a body are synced; removed balls keep a hidden image and recycled
		    // ones keep theirs.
		    for(int i=0;i<palle.length;i++){
			    Palla p = palle[i];
		    	if(p.body!=null){
				    pos = p.body.getPosition().sub(p.origin);
					p.image.setPosition(pos.x, pos.y);
					p.image.setOrigin(p.origin.x,p.origin.y);
					p.image.setRotation(p.body.getAngle() * MathUtils.radiansToDegrees);	    			
		    	}
	    }
		    
		    pos = bicchiere.body.getPosition().sub(bicchiere.origin);
			bicchiere.image.setPosition(pos.x, pos.y);
			bicchiere.image.setOrigin(bicchiere.origin.x, bicchiere.origin.y);
			// P and S pause and resume when CoolDown allows; S clears pausa without changing
			// statoApplicazione.
			if(Gdx.input.isKeyPressed(Keys.P) && CoolDown.getSharedInstance().checkValidity()){
			    pausa=true;
			}
			if(Gdx.input.isKeyPressed(Keys.S) && CoolDown.getSharedInstance().checkValidity()){
			    pausa=false;
			}
			if(!pausa){
				// A new random speed in [0, 3) units/s is drawn each frame, so the structure
				// jitters while keeping its direction.
				float velocita = new Random().nextFloat()*3;
				Vector2 strutturaPos = strutturaBody.getPosition().sub(strutturaOrigin);
				// Direction flips only at the two ends. Below -450/30 = -15 units it turns
				// forward; above -1 unit (-30 px) it turns back. In between, avanti keeps its
				// last value.
				if(strutturaPos.x<-450*WORLD_TO_BOX){
					avanti=true;
				}else if(strutturaPos.x*BOX_WORLD_TO>-30){
					avanti=false;
				}					
				if(avanti)
					strutturaBody.setLinearVelocity(velocita, 0);
				else
					strutturaBody.setLinearVelocity(-velocita, 0);					
			    world.step(BOX_STEP, BOX_VELOCITY_ITERATIONS, BOX_POSITION_ITERATIONS);
			    Bicchiere b =  bicchiere;		   
				pos = b.body.getPosition().sub(b.origin);
	            // The catch box follows the catcher's corner and is 2 by 1 units (60 by 30 px).
	            b.rectangle.setPosition(pos.x,pos.y);
	            if(!pausa){	
	            	for(int i=0;i<palle.length;i++){
		            	Palla p = palle[i];
		            	 if(p.body!=null){
		            		 // Ball box is a 2/3 unit square centred on the body, a little wider
		            		 // than the circle of radius 8/30.
		            		 Rectangle rettangoloPalla = new Rectangle(p.body.getPosition().x-1/3f,p.body.getPosition().y-1/3f,2/3f,2/3f);
	                         // A ball already marked caught (stato 1) is skipped, so each fall
	                         // scores once even while it stays inside the box.
	                         if(Intersector.overlaps(b.rectangle, rettangoloPalla) && p.stato!=1){	                        	
	                        	 SuoniSingleton.getInstance().playCoin();
	                             numeEntrate ++;
	                             // Example: the 50th catch sets numLivello to 1, shows "Level 2"
	                             // and tints the catcher coloriLivelli[1]; the 400th catch gives
	                             // numLivello 8, clamped to index 6.
	                             if(numeEntrate % 50==0){
	                            	 numLivello++;
	                            	 SuoniSingleton.getInstance().playCampanelle();
	                            	 livelloLabel .setText("Level "+(numLivello+1));
	                            	 int colore = numLivello<coloriLivelli.length-1?numLivello:coloriLivelli.length-1;
                                     b.livello =colore;
	                            	 b.image.setColor(coloriLivelli[colore]);
	                             }	                            
	                             
	                             // The ball takes the catcher's level; level 0 keeps its original
	                             // yellow.
	                             p.stato = 1;
                            	 p.livello = b.livello;
                            	 if(p.livello!=0)
                                     p.image.setColor(coloriLivelli[p.livello]);
	                             // At numLivello 2 each catch adds 3 points.
	                             score+=(numLivello+1)*1;
	                             punteggioLabel .setText(score+"");
	                             punteggioLabel.setPosition(470/2f-punteggioLabel.getPrefWidth()/2,542-271);	                             
	                         }
		            	 }
		            }
	            }
	            
				// Stays true only when no slot has a body, i.e. every ball has been removed for
				// good.
				boolean finito=true;
		        for(int i=0;i<palle.length;i++){
		        	Palla p = palle[i];
		            if(p.body!=null){
		                finito=false;
		                 // Below the threshold an uncaught ball (0) becomes 2 and is removed for
		                 // good, while a caught ball (1) becomes 3 and is sent back to the top.
		                 if(palle[i].body.getPosition().y*BOX_WORLD_TO<sogliaInferiore){
		                	 if(p.stato==0)
		                		 p.stato=2;
		                	 if(p.stato==1)
		                		 p.stato=3;	                	 
		                 }
		                 if(p.stato==3){
	                		 // Box2D refuses body destruction while the world is locked during a
	                		 // step; if locked, the state stays and the check repeats on the next
	                		 // frame.
	                		 if(!world.isLocked()){		                			 
	                     		p.stato=0;
	                     		world.destroyBody(p.body);
	                     		palle[i].body=null;
	                     		// The slot keeps its image and tint; only a new body is made at
	                     		// the spawn band.
	                     		ricreaPalla(i);
 	                		 }                	
		                 }else if(p.stato==2){
	                     	if(!world.isLocked()){		                			 
	                     		// State 4 marks a ball out for good; with body null, later frames
	                     		// skip it.
	                     		p.stato=4;
		                     	world.destroyBody(p.body);
			                    p.image.setVisible(false);
			                    palle[i].body=null;
			                    palleTotali--;
			                    numeroPalleLabel.setText(palleTotali+" Balls");		
	                     	}                	
		                 }
		            }      
		        }        			
				// Runs once per game, since it sets pausa and this block runs only unpaused; it
				// shows the end menu, an ad, and submits the score to leaderboard 3 when signed
				// in.
				if(finito){
				    pausa=true;
				    bottonePausa.setVisible(false);
				    gameOverLabel.setVisible(true);
	                bottoneNew.setVisible(true);
	                statoApplicazione  = MENU_FINE;
			        if(MyGdxGame.commentiDialogHandler!=null){
				        	MyGdxGame.commentiDialogHandler.showFullPageAD2();
				        	if(MyGdxGame.commentiDialogHandler.getSignedInGPGS()){
				        		MyGdxGame.commentiDialogHandler.submitScoreGPGS(score,3);	
				        	}
				        }
					
				}
			}
		    stage.draw();
		    stageUI.draw();
		    // Uses the world camera matrix so outlines line up with the unit-sized actors.
		    if(Costanti.DEBUG)
		    	debugRenderer.render(world, camera.combined);
			
	}
	

	/**
	 * Passing false keeps the cameras where they are; show() already centred the world camera.
	 */
	@Override
	public void resize(int width, int height) {
		stage.getViewport().update(width, height, false);
		stageUI.getViewport().update(width, height, false);

	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}
	/**
	 * Creates the single catcher: a kinematic body at posInizialeBicchiere with fixtures from the
	 * body-editor data scaled to 76/30 (about 2.53 units), an image on stage and a catch
	 * rectangle. It replaces loader3 with the catcher's data. The rectangle starts off-screen at
	 * (-100/30, -100/30) and the image at (0, 100) until render() moves both; numero takes the
	 * counter before it increments.
	 */
	private void initBicchieri() {
		Bicchiere b = new Bicchiere();
	    loader3 = new BodyEditorLoader2(Gdx.files.internal("data/bicchiere2.json"));
	    BodyDef bd1=new BodyDef();
	    bd1.position.set(posInizialeBicchiere.x,posInizialeBicchiere.y);
	    bd1.type = BodyDef.BodyType.KinematicBody;
	    FixtureDef fd1=new FixtureDef();
	    fd1.density = 1;
	    fd1.friction = 0.5f;
	    fd1.restitution = 0.3f;
	    Body bicchiereBody = world.createBody(bd1);
	    loader3.attachFixture(bicchiereBody, "bicchiere2", fd1, 76 * WORLD_TO_BOX);
	    Vector2 bicchiereOrigin = loader3.getOrigin("bicchiere2", 76 * WORLD_TO_BOX).cpy();
	    bicchiereBody.setLinearVelocity(VELOCITA,0);
	    bicchiereBody.setUserData("bicchiere");
	    b.body = bicchiereBody;
	    b.bodyDef=bd1;
	    b.origin = bicchiereOrigin;
	    b.stato=0;
	    b.iterazione=1;
	    b.livello=0;	    
	    Texture tBicchiere = MyGdxGame.istanza.assets.get("data/bicchiere2.png", Texture.class);
	    Image bicchiereImage = new Image(tBicchiere);
	    bicchiereImage.setSize(tBicchiere.getWidth() * WORLD_TO_BOX, tBicchiere.getHeight() * WORLD_TO_BOX);
	    stage.addActor(bicchiereImage);
	    bicchiereImage.setPosition(0,100);
	    b.image = bicchiereImage;
        Rectangle rettangoloBicchiere= new Rectangle(-100*WORLD_TO_BOX,-100*WORLD_TO_BOX,60/30f,30/30f);
	    b.rectangle = rettangoloBicchiere;
	    b.numero=contatoreBicchiere;
	    bicchiere=b;
	    contatoreBicchiere++;
	}
	/**
	 * Fills slot i with a ball at random x from 90 to 390 px (3 to 13 units) and y 30 units; the
	 * circle has radius 8/30, no friction and little bounce. The 18/30 square image has its origin
	 * at its centre so it centres on the body, and it waits at (1000, 1000) until render() syncs
	 * it; the shape is disposed once the fixture holds it.
	 */
	private void creaPalla(int i){
		Palla p = new Palla();
        BodyDef bodyDef=new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        float posX = (90+ (new Random().nextFloat()) * 300)*WORLD_TO_BOX;
        bodyDef.position.set(posX,pallaPos1.y*WORLD_TO_BOX);
        
        p.bodyDef=bodyDef;
        Body body = world.createBody(bodyDef);
        CircleShape dynamicCircle = new CircleShape();
        dynamicCircle.setRadius(8/30f);
        body.setUserData("palla");
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = dynamicCircle;
        fixtureDef.density = 1;
        fixtureDef.friction = 0;
        fixtureDef.restitution = 0.1f;
        body.createFixture(fixtureDef);
    	p.body = body;
        Texture tPalla = MyGdxGame.istanza.assets.get("data/palla.png", Texture.class);
        Image pallaImage= new Image(tPalla);
        pallaImage.setSize(18 / 30f, 18 / 30f);
        stage.addActor(pallaImage);
        pallaImage.setPosition(1000, 1000);
        pallaImage.setColor(0xff / 255f, 0xe9 / 255f, 0x00 / 255f, 1);
        p.image =pallaImage;
        p.origin = new Vector2(9/30f,9/30f); 
        p.livello=0;
        palle[i] = p;
        dynamicCircle.dispose();   
	}
	
	/**
	 * Reuses slot i and its image and gives it only a new body in the same spawn band; the caller
	 * must have destroyed the old body outside a world step.
	 */
	private void ricreaPalla(int i){
		Palla p = palle[i];
        BodyDef bodyDef=new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        float posX = (90+ (new Random().nextFloat()) * 300)*WORLD_TO_BOX;
        bodyDef.position.set(posX,900*WORLD_TO_BOX);
        p.bodyDef=bodyDef;
        Body body = world.createBody(bodyDef);
        CircleShape dynamicCircle = new CircleShape();
        dynamicCircle.setRadius(8/30f);
        body.setUserData("palla");
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = dynamicCircle;
        fixtureDef.density = 1;
        fixtureDef.friction = 0;
        fixtureDef.restitution = 0.1f;
        body.createFixture(fixtureDef);
    	p.body = body;       
        dynamicCircle.dispose();   
	}
	/**
	 * Restarts through show(), then, with a dialog handler, counts runs in the "balls3"
	 * preferences. Example: numRun 10 shows a full-page ad; numRun 4 to 9 without noShow has a
	 * 1-in-5 chance of the comment dialog. Rate or No set noShow, Remind leaves it, and numRun
	 * rises by one each call.
	 */
	private void gestioneBottoneNew(){
		statoApplicazione = MENU_INIZIALE;
		show();						
		 if(MyGdxGame.commentiDialogHandler!=null){
	        	Preferences myPrefs = Gdx.app.getPreferences("balls3");
	            int numRun = myPrefs.getInteger("numRun",0);
	            boolean noShow = myPrefs.getBoolean("noShow",false);
	            if(numRun>5 && numRun%5==0)
	            	MyGdxGame.commentiDialogHandler.showFullPageAD();
	            else if(numRun>3 && !noShow){
	            	int numero = new Random().nextInt(5);
	            	if(numero==0){
		            	MyGdxGame.commentiDialogHandler.showCommentDialog(new ConfirmInterface(){

							@Override
							public void rate() {
								myPrefs.putBoolean("noShow", true);
								myPrefs.flush();
							}

							@Override
							public void remind() {
							}

							@Override
							public void no() {
								myPrefs.putBoolean("noShow", true);
								myPrefs.flush();
							}
		            		
		            	});	
	            	}
	            }
	            myPrefs.putInteger("numRun", numRun+1);
	            myPrefs.flush();
	        }					
	}
	/**
	 * Opens the pause menu: stops physics, shows continue and menu, hides pause; shared by the
	 * pause button and the back key.
	 */
	private void gestioneBottonePausa(){
		statoApplicazione = MENU_PAUSA;
		pausa=true;
		bottoneContinue.setVisible(true);
		bottoneMenu.setVisible(true);
		bottonePausa.setVisible(false);
	}
}
