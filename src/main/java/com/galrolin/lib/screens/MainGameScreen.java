package com.galrolin.lib.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Linear;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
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
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.TimeUtils;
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
import com.galrolin.lib.common.Pub;
import com.galrolin.lib.common.PubInterface;
import com.galrolin.lib.common.SuoniSingleton;

import java.util.ArrayList;
import java.util.Random;

/**
 * <p>
 * Questa classe gestisce la schermata principale del gioco
 */
public class MainGameScreen extends GameScreen {


	// COSTANTI PER IL RUOLO DI STATOAPPLICAZIONE
	private static int MENU_INIZIALE = 0;
	private static int MENU_PAUSA = 1;
	private static int GIOCO = 2;
	private static int MENU_FINE = 3;
	private static int PUB = 4;

	// QUESTE VARIABILI VENGONO USATE ALL'INTERNO DELLA CLASSE E DEI TWEEN
	Stage stageUI;
	Image bottoneMenu, bottoneContinue, barraImage,bottoneSuoni,bottoneMusica,bottoneStart,bottoneStart2,bottoneStart3, bottonePausa,bottoneRate,bottoneNew, bottoneLead,strutturaImage;
	Label punteggioLabel, livelloLabel, gameOverLabel;
	ParticleEffect particleEffect;
	ParticleEffectActor particleEffectActor;
	OrthographicCamera cameraUI;
	private Viewport viewportUI;
	TextureRegion [] barraFrames,suoniFrames,musicaFrames;
	
	
	World world; // UTILIZZIAMO UN MONDO BOX2D
	Box2DDebugRenderer debugRenderer;// DISEGNA I CORPI BOX2D IN DEBUG

	// CAMERA DEL MONDO BOX2D
	OrthographicCamera camera;
	private Viewport viewport;
	
	// array palle
	ArrayList<Palla> palle = new ArrayList<Palla>();

	// array bicchieri
	ArrayList<Bicchiere> bicchieri = new ArrayList<Bicchiere>();
	/**
	 * These are the four corners of the cup path in world units: (40, 135), (440, 135), (440, 740)
	 * and (40, 740) px.
	 */
	Vector2 [] estremi  = new Vector2 []{ 
			new Vector2(1.3333334f,4.5f),
				new Vector2(14.666667f,4.5f),
				new Vector2( 14.666667f,24.666668f),
				new Vector2( 1.3333334f,24.666668f)};
	Polygon polygon;
	
	/**
	 * Ball grid anchors are in pixels, and creaPalla converts them with WORLD_TO_BOX.
	 */
	Vector2 pallaPos1 = new Vector2(167f,527f);
	Vector2 pallaPos2 = new Vector2(310f,527f);
	Vector2 pallaPos3 = new Vector2(272f,527f);
	
	/**
	 * <p>
	 * CONVERSIONE TRA PIXEL E UNITA' DEL MONDO BOX2D (30 PIXEL = 1 UNITA')
	 */
	static final float WORLD_TO_BOX = 0.033333335f;
	static final float BOX_WORLD_TO = 30f;
	int generati = 0;// CONTA QUANTI BICCHIERI SONO STATI GENERATI
	static float VELOCITA = 4f;// VELOCITA DI MOVIMENTO DEI BICCHIERI
	static float VELOCITA_ROTAZIONE = 3f;// VELOCITA DI ROTAZIONE DEI BICCHIERI
	/**
	 * This is 250 px, compared in world units as 8.333 at 1484.
	 */
	static float DISTANZA_BICCHIERI = 250;// DISTANZA CHE DEVE INTERCORRERE TRA I BICCHIERI



	private static MainGameScreen istanza;

	
	/**
	 * This holds the seconds left until the next timed ball release.
	 */
	float countdownSpawn = 3;
	
	
	
	/**
	 * Indexed by Bicchiere.numero, so it needs one slot per cup that can exist (at most 8).
	 */
	int numeroPalle[]= new int[8];
	
	
	Color s1 = new Color(0.91764706f,0.1764706f,0.05490196f,1f);
	Color s2 = new Color(0.07450981f,0.29803923f,0.827451f,1f);
	Color s3 = new Color(0.6039216f,0.80784315f,0,1f);
	Color giallo = new Color(1f,0.9137255f,0,1f);
	/**
	 * The index is the cup or ball level, from 0 to 6.
	 */
	private Color[]coloriLivelli= new Color[]{Color.GRAY,s1,s2,Color.CYAN,s3,Color.MAGENTA,Color.PINK};

	// STATO BICCHIERI

	// 0 = MUOVIMENTO ORIZZONTALE
	// 1 = MUOVIMENTO VERTICALE
	// 2 = MUOVIMENTO ORIZZONTALE (VERSO SINISTRA in questo caso)
	// 3 = ROTAZIONE
	// 4 = MUOVIMENTO ORIZZONTALE VERSO SINISTRA (DOPO LA ROTAZIONE)
	// 5 = MUOVIMENTO VERTICALE VERSO IL BASSO NELLA PARTE SINISTRA
	// (DOPO MODALITA' 4)
	Body strutturaBody, chiaveModel2, barraBody;

	Vector2 strutturaOrigin, chiaveModelOrigin2;
	BodyEditorLoader2 loader3;

	static final int BOX_VELOCITY_ITERATIONS = 6;
	static final int BOX_POSITION_ITERATIONS = 2;
	/**
	 * This is the fixed physics step, applied once per frame.
	 */
	static final float BOX_STEP = 1 / 60f;

	int score = 0;
	float tempoTrascorso = 0;
	/**
	 * A level lasts 15 seconds of unpaused play.
	 */
	float sogliaTempoLivelli = 15f;
	int numLivello = 0;// NUMERO LIVELLO GENERALE
	int contatoreRilasciate = 0; // QUANTE PALLE SONO STATE RILASCIATE
	int contatoreBicchiere = 0;
	
	
	boolean pausa = true;
	boolean wallMostrato = false;
	boolean barraAperta = false;
	int statoApplicazione = MENU_INIZIALE;
	/**
	 * This is the scale applied to cups when their body is rebuilt, from 1 down to about 0.58.
	 */
	float scala = 1;
	
	// ULTIMA VOLTA CHE è STATO PREMUTO IL PULSANTE BACK
	long backPressedTime = 0;

	// COSTRUTTORE
	public MainGameScreen() {

		init();// INIZIALIZZA LE COSE

	}

	// SINGLETON PER AVERE SEMPRE LA STESSA ISTANZA DELLA CLASSE
	public static MainGameScreen getInstance() {

		if (istanza == null)
			istanza = new MainGameScreen();

		return istanza;
	}

	public void init() {

		// INIT DI GAMESCREEN
		super.init();

		// RESETTA IL PUNTEGGIO
		score = 0;

		// VARIABILI DI CONTROLLO DEI LIVELLI DI GIOCO
		tempoTrascorso = 0;
		sogliaTempoLivelli = 15;
		numLivello = 0;
		contatoreRilasciate = 0;
		
		generati =0;
		countdownSpawn = 3;
		
		// RESETTO LE PALLE
		palle = new ArrayList<Palla>();
		
		// RESETTO I BICCHIERI
		bicchieri = new ArrayList<Bicchiere>();

		// PARTE IN PAUSA
		pausa = true;
		
		// NELL'ARRAY AZZERO LE PALLE PREVISTE IN OGNI BICCHIERE
				for (int i = 0; i < numeroPalle.length; i++) {
					numeroPalle[i] = 0;
				}

		
		// The lists are replaced before the world is disposed, so no list keeps pointing at bodies
		// of the old world.
		if (world != null)
			world.dispose();
		
		// CREIAMO LA SIMULAZIONE FISICA DI BOX2D
		world = new World(new Vector2(0, -60f), true);
		
		
		// RESETTA IL CONTATORE BICCHIERE
		contatoreBicchiere = 0;
		
		barraAperta = false;
		
		statoApplicazione = MENU_INIZIALE;
		scala = 1;
		
	}

	@Override
	public void show() {

		
		// Every show() starts a fresh game through init(). The menu button and gestioneBottoneNew
		// rely on this to restart.
		init();
		
		// ///////////////////////////////////////////////////
		//
		// INIT
		// ///////////////////////////////////////////////////

		// GESTIONE RESWORLDWIDTH DELLA CAMERA, SO QUANTO DEVE ESSERE LARGA IN
		// METRI
		camera = new OrthographicCamera();
		// ALTEZZA E LARGHEZZA IN UNITA' WORLD (1 UNITA' WORLD = 30 PIXELS)
		camera.viewportHeight = 26.666668f;
		// The world camera is 16 x 26.666668 units, which is 480 x 800 px at 30 px per unit. This
		// matches the UI camera.
		camera.viewportWidth = (480f / 30f);
		camera.position.set(camera.viewportWidth * .5f, camera.viewportHeight * .5f, 0f);
		camera.update();
		
		viewport = new StretchViewport(480f / 30f, 26.666668f, camera);
		// INIZIALIZZAZIONE STAGE
		// The stages of an earlier show() are released before new ones replace them.
		if (stage != null) {
			stage.dispose();
			stageUI.dispose();
		}
		stage = new Stage(viewport);
		
		cameraUI = new OrthographicCamera();
		cameraUI.viewportHeight = 800f;
		cameraUI.viewportWidth = 480f;
		cameraUI.update();
		viewportUI = new StretchViewport(480f,800f, cameraUI);
		stageUI = new Stage(viewportUI);
		// stageUI must be the input processor before the multiplexer below is built. The
		// multiplexer wraps whatever is current, which puts the stage first.
		Gdx.input.setInputProcessor(stageUI);
		
		
		// ///////////////////////////////////////////////////
		//
		// MUSICA
		// ///////////////////////////////////////////////////
		
		if(Common.getMusicOn()) SuoniSingleton.getInstance().suonaMusica();
		

		// ///////////////////////////////////////////////////
		//
		// BACKGROUND
		// ///////////////////////////////////////////////////

		Texture pallaTexture = MyGdxGame.istanza.assets.get("data/bg1.jpg",
				Texture.class);
		Image bgImage = new Image(pallaTexture);
		bgImage.setSize(pallaTexture.getWidth() * WORLD_TO_BOX, pallaTexture.getHeight()
				* WORLD_TO_BOX);
		stage.addActor(bgImage);
	
		// ///////////////////////////////////////////////////
		//
		// STRUTTURA
		// ///////////////////////////////////////////////////
		
		Texture strutturaTexture = MyGdxGame.istanza.assets.get("data/struttura.png",
				Texture.class);
		strutturaImage = new Image(strutturaTexture);
		strutturaImage.setSize(strutturaTexture.getWidth() * WORLD_TO_BOX, strutturaTexture.getHeight()
				* WORLD_TO_BOX);
		stage.addActor(strutturaImage);

		// ///////////////////////////////////////////////////
		//
		// TERRA
		// ///////////////////////////////////////////////////

		// CREIAMO IL TERRENO
		BodyDef groundBodyDef = new BodyDef();
		// The ground sits 10 px above the bottom. Its half-width is the full camera width, so it
		// covers the whole screen width.
		groundBodyDef.position.set(new Vector2(0, 0.33333334f));

		Body groundBody = world.createBody(groundBodyDef);
		PolygonShape groundBox = new PolygonShape();
		groundBox.setAsBox(camera.viewportWidth, 1f / 6f);
		groundBody.createFixture(groundBox, 0.0f);
		groundBox.dispose();
		groundBody.setUserData("ground");
		
		// ///////////////////////////////////////////////////
		//
		// BARRA
		// ///////////////////////////////////////////////////
				
				// CREIAMO LA BARRA
				BodyDef barraDef = new BodyDef();
				// The bar is centred at (242, 393) px and is 54 px wide. render toggles it on and
				// off.
				barraDef.position.set(new Vector2(8.066668f,13.1f));

				barraBody = world.createBody(barraDef);
				PolygonShape barraBox = new PolygonShape();
				barraBox.setAsBox(0.90000004f,1f/6f);
				barraBody.createFixture(barraBox, 0.0f);
				barraBox.dispose();
				barraBody.setUserData("barra");

		// ///////////////////////////////////////////////////
		//
		// PALLE
		// ///////////////////////////////////////////////////

		// CREIAMO LE PALLE
		for (int i = 0; i < 100; i++) {
			creaPalla(i);
		}
		
		// ///////////////////////////////////////////////////
		//
		// STRUTTURA
		// ///////////////////////////////////////////////////
		
		

		// CREIAMO L'OGGETTO STRUTTURA NEL MONDO BOX2D.
		// NOTARE QUELLO CHE ABBIAMO FATTO con "setAsBox". In sostanza, gli
		// abbiamo detto la larghezza di quello spazio
		// (X vettore) e l'altezza (Y vettore) in "unità mondo", ma devono
		// essere la metà del suo verso, quindi la lunghezza totale sarà x2
		// ESEMPIO :
		// Se il mio sprite è 64x128 pixels e la mia camera è impostata a
		// 1unit = 100pixels, l'unita' mondo sarà
		// 0.64x1.28.
		// quindi se voglio impostarle come metà delle dimensioni delle sprite (o
		// l'oggetto diventa
		// due volte più grande) chiamate "setAsBox(0.64/2, 1.28/2)" e l'oggetto
		// apparira' della giusta dimensione.

		loader3 = new BodyEditorLoader2(Gdx.files.internal("data/struttura.json"));

		// 1. CREARE UN BodyDef come solito
		BodyDef structureBodyDef = new BodyDef();
		// The structure is static at (80, 400) px, and render uses it only to place its image.
		structureBodyDef.position.set(new Vector2(2.6666667f, 13.333334f));
		structureBodyDef.type = BodyDef.BodyType.StaticBody;

		// 2. CREARE UN FIXTURE DEF
		FixtureDef structureFixtureDef = new FixtureDef();
		structureFixtureDef.density = 1;
		structureFixtureDef.friction = 1;
		structureFixtureDef.restitution = 0;

		// 3. CREARE UN BODY CHE CONTENGA I FIXTUREDEF E BODYDEF (CHE ABBIAMO
		// FATTO SOPRA)
		strutturaBody = world.createBody(structureBodyDef);

		// 4. USIAMO IL CARICATORE PER ASSOMMARE I 2 OGGETTI
		// Questo codice fa 2 cose:
		// a. Crea un oggetto (fixture) nel mondo fisico che corrisponda al
		// contorno della nostra forma
		// b. restituisce un vector2 con l'origine (il punto attorno al quale
		// ruotera') della nostra forma impostata anche nella stessa unità mondo
		loader3.attachFixture(strutturaBody, "struttura", structureFixtureDef, 10.6f);
		// The origin is kept as a separate copy, because render subtracts it from the position
		// every frame.
		strutturaOrigin = loader3.getOrigin("struttura", 10.6f).cpy();

		// ///////////////////////////////////////////////////
		//
		// BICCHIERI
		// ///////////////////////////////////////////////////

		creaBicchiere();
		
		// ///////////////////////////////////////////////////
		//
		// SCRITTE E BOTTONI
		// ///////////////////////////////////////////////////
		
		
		BitmapFont font =FontManager.getInstance().getPen();
		
		// PUNTEGGIO
		punteggioLabel = new Label("", new LabelStyle(font, Color.WHITE));
		punteggioLabel.setText(""+score);
		// The score is centred on x = 235 using its preferred width. This is repeated whenever the
		// text changes.
		punteggioLabel.setPosition(235-punteggioLabel.getPrefWidth()/2, 271);
		stageUI.addActor(punteggioLabel);
		
		// LEVEL
		
		
		livelloLabel = new Label("Level "+ (numLivello+1), new LabelStyle(font, giallo));
		livelloLabel.setPosition(186,318);
		stageUI.addActor(livelloLabel);
		
		gameOverLabel = new Label("GAME OVER",new LabelStyle(font, Color.WHITE));
		gameOverLabel.setPosition(134,212);
		stageUI.addActor(gameOverLabel);
		gameOverLabel.setVisible(false);
		
		
		// BARRA
		
		Texture barraTexture = MyGdxGame.istanza.assets.get("data/barra.png",Texture.class);
		// The sheet holds two frames side by side. Frame 0 is the closed bar and frame 1 the open
		// one.
		TextureRegion[][] tmp = TextureRegion.split(barraTexture, barraTexture.getWidth() / 2, barraTexture.getHeight());
		barraFrames = tmp[0];
			
		barraImage = new Image(new TextureRegionDrawable(	barraFrames[0]));
		barraImage.setPosition(211, 373);
		stageUI.addActor(barraImage);
		
		
		// SUONI
		
		Texture suoniTexture = MyGdxGame.istanza.assets.get("data/sound.png",
				Texture.class);
		TextureRegion[][] tmpSuoni = TextureRegion.split(suoniTexture, suoniTexture.getWidth() / 2, suoniTexture.getHeight());
		suoniFrames = tmpSuoni[0];
		
		// In both sound and music sheets, frame 1 means on and frame 0 means off.
		if(Common.getSoundOn()){
			bottoneSuoni = new Image(new TextureRegionDrawable(suoniFrames[1]));
		}else{
			bottoneSuoni = new Image(new TextureRegionDrawable(suoniFrames[0]));
		}
	
		Common.centraOrigine(bottoneSuoni);
		bottoneSuoni.setPosition(56, 363);
		stageUI.addActor(bottoneSuoni);
		
		
		bottoneSuoni.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				
				SuoniSingleton.getInstance().playClick();
				// The setting flips only in the end callback, after the three 0.25 s steps (0.75 s
				// in all).
				Timeline.createSequence().beginSequence()
						.push(Tween.to(bottoneSuoni, ActorAccessor.SCALE, .25f)
								.target(0, 1).ease(Linear.INOUT))
						.push(Tween.to(bottoneSuoni, ActorAccessor.SCALE, .25f)
								.target(-1, 1).ease(Linear.INOUT))
						.push(Tween.to(bottoneSuoni, ActorAccessor.SCALE, .25f)
								.target(1, 1).ease(Linear.INOUT))		
						.end().setCallback(new TweenCallback() {

							@Override
							public void onEvent(int type, BaseTween<?> source) {

								if(Common.getSoundOn()){
									Common.setSound(false);
									bottoneSuoni.setDrawable(new TextureRegionDrawable(suoniFrames[0]));
								}else{
									Common.setSound(true);
									bottoneSuoni.setDrawable(new TextureRegionDrawable(suoniFrames[1]));
								}
								
							}
						}).start(manager);

			}
		});
		
		// MUSICA
		
		Texture musicaTexture = MyGdxGame.istanza.assets.get("data/music.png",
				Texture.class);
		TextureRegion[][] tmpMusica = TextureRegion.split(musicaTexture, musicaTexture.getWidth() / 2, musicaTexture.getHeight());
		musicaFrames = tmpMusica[0];
		
		if(Common.getMusicOn()){
			bottoneMusica = new Image(new TextureRegionDrawable(musicaFrames[1]));
		}else{
			bottoneMusica = new Image(new TextureRegionDrawable(musicaFrames[0]));
		}
	
		Common.centraOrigine(bottoneMusica);
		bottoneMusica.setPosition(352, 366);
		
		
		bottoneMusica.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				
				SuoniSingleton.getInstance().playClick();
				Timeline.createSequence().beginSequence()
						.push(Tween.to(bottoneMusica, ActorAccessor.SCALE, .25f)
								.target(0, 1).ease(Linear.INOUT))
						.push(Tween.to(bottoneMusica, ActorAccessor.SCALE, .25f)
								.target(-1, 1).ease(Linear.INOUT))
						.push(Tween.to(bottoneMusica, ActorAccessor.SCALE, .25f)
								.target(1, 1).ease(Linear.INOUT))		
						.end().setCallback(new TweenCallback() {

							@Override
							public void onEvent(int type, BaseTween<?> source) {

								if(Common.getMusicOn()){
									Common.setMusic(false);
									bottoneMusica.setDrawable(new TextureRegionDrawable(musicaFrames[0]));
									
									SuoniSingleton.getInstance().stopMusica();
								}else{
									Common.setMusic(true);
									bottoneMusica.setDrawable(new TextureRegionDrawable(musicaFrames[1]));
									
									SuoniSingleton.getInstance().suonaMusica();
								}
								
							}
						}).start(manager);

			}
		});
		
		stageUI.addActor(bottoneMusica);
		
		// START
		bottoneStart = new Image(MyGdxGame.istanza.assets.get("data/start1.png",Texture.class));
		Common.centraOrigine(bottoneStart);
		bottoneStart.setPosition(127, 261);
		bottoneStart.setVisible(true);
		stageUI.addActor(bottoneStart);
		
bottoneStart.addListener(new ClickListener() {
			
			
			@Override
			public void clicked(InputEvent event, float x, float y) {
				
				SuoniSingleton.getInstance().playClick();
				
				Timeline.createSequence().beginSequence()
				.push(Tween.to(bottoneStart, ActorAccessor.SCALE, .25f)
						.target(0, 1).ease(Linear.INOUT))
				.push(Tween.to(bottoneStart, ActorAccessor.SCALE, .25f)
						.target(-1, 1).ease(Linear.INOUT))
				.push(Tween.to(bottoneStart, ActorAccessor.SCALE, .25f)
						.target(1, 1).ease(Linear.INOUT))
				.end().setCallback(new TweenCallback() {

			@Override
			public void onEvent(int type, BaseTween<?> source) {
				
				statoApplicazione = GIOCO;
				startGame();
				
			}
		}).start(manager);
		
		
				
			}
		});

// START2
bottoneStart2 = new Image(MyGdxGame.istanza.assets.get("data/start2.png",Texture.class));
		Common.centraOrigine(bottoneStart2);
		bottoneStart2.setPosition(247, 261);
		bottoneStart2.setVisible(true);
		stageUI.addActor(bottoneStart2);
		
		
		bottoneStart2.addListener(new ClickListener() {
					
					
					@Override
					public void clicked(InputEvent event, float x, float y) {
						
						SuoniSingleton.getInstance().playClick();
						
						Timeline.createSequence().beginSequence()
						.push(Tween.to(bottoneStart2, ActorAccessor.SCALE, .25f)
								.target(0, 1).ease(Linear.INOUT))
						.push(Tween.to(bottoneStart2, ActorAccessor.SCALE, .25f)
								.target(-1, 1).ease(Linear.INOUT))
						.push(Tween.to(bottoneStart2, ActorAccessor.SCALE, .25f)
								.target(1, 1).ease(Linear.INOUT))
						.end().setCallback(new TweenCallback() {

					@Override
					public void onEvent(int type, BaseTween<?> source) {
						
						
						// After switching screens, show() and startGame() are called explicitly on
						// the new screen.
						MainGame2Screen istanza = MainGame2Screen.getInstance();
						MyGdxGame.istanza.setScreen(istanza);
						
						istanza.show();
						istanza.startGame();
						
					}
				}).start(manager);
				
					}
				});
				
				// START3
				bottoneStart3 = new Image(MyGdxGame.istanza.assets.get("data/start3.png",Texture.class));
						Common.centraOrigine(bottoneStart3);
						bottoneStart3.setPosition(176, 125);
						bottoneStart3.setVisible(true);
						stageUI.addActor(bottoneStart3);
						
						
						bottoneStart3.addListener(new ClickListener() {
									
									
									@Override
									public void clicked(InputEvent event, float x, float y) {
										
										SuoniSingleton.getInstance().playClick();
										
										Timeline.createSequence().beginSequence()
										.push(Tween.to(bottoneStart3, ActorAccessor.SCALE, .25f)
												.target(0, 1).ease(Linear.INOUT))
										.push(Tween.to(bottoneStart3, ActorAccessor.SCALE, .25f)
												.target(-1, 1).ease(Linear.INOUT))
										.push(Tween.to(bottoneStart3, ActorAccessor.SCALE, .25f)
												.target(1, 1).ease(Linear.INOUT))
										.end().setCallback(new TweenCallback() {

									@Override
									public void onEvent(int type, BaseTween<?> source) {
										
										
										
										MainGame3Screen istanza = MainGame3Screen.getInstance();
										MyGdxGame.istanza.setScreen(istanza);
										
										istanza.show();
										istanza.startGame();
										
									}
								}).start(manager);
								
									}
								});
		
		// RATE
		bottoneRate = new Image(MyGdxGame.istanza.assets.get("data/rate.png",
				Texture.class));
		Common.centraOrigine(bottoneRate);
		bottoneRate.setPosition(352,209);
		bottoneRate.setVisible(true);
		stageUI.addActor(bottoneRate);
		
		
		bottoneRate.addListener(new ClickListener() {
			
			
			@Override
			public void clicked(InputEvent event, float x, float y) {
				
				SuoniSingleton.getInstance().playClick();
				Timeline.createSequence().beginSequence()
				.push(Tween.to(bottoneRate, ActorAccessor.SCALE, .25f)
						.target(0, 1).ease(Linear.INOUT))
				.push(Tween.to(bottoneRate, ActorAccessor.SCALE, .25f)
						.target(-1, 1).ease(Linear.INOUT))
				.push(Tween.to(bottoneRate, ActorAccessor.SCALE, .25f)
						.target(1, 1).ease(Linear.INOUT))
				.end().setCallback(new TweenCallback() {

			@Override
			public void onEvent(int type, BaseTween<?> source) {
				
				if(MyGdxGame.commentiDialogHandler!=null){
					MyGdxGame.commentiDialogHandler.showRate(Costanti.PACKAGE_NAME);
				}
				
			}
		}).start(manager);

			}
		});
	
		
		// NEW
		bottoneNew = new Image(MyGdxGame.istanza.assets.get("data/new.png",
				Texture.class));
		Common.centraOrigine(bottoneNew);
		bottoneNew.setPosition(173,86);
		bottoneNew.setVisible(false);
		stageUI.addActor(bottoneNew);
		
		
		bottoneNew.addListener(new ClickListener() {
			
			
			@Override
			public void clicked(InputEvent event, float x, float y) {
				
				// The state changes at click time, but the restart waits for the animation
				// callback.
				statoApplicazione = MENU_INIZIALE;
				
				SuoniSingleton.getInstance().playClick();
				Timeline.createSequence().beginSequence()
				.push(Tween.to(bottoneNew, ActorAccessor.SCALE, .25f)
						.target(0, 1).ease(Linear.INOUT))
				.push(Tween.to(bottoneNew, ActorAccessor.SCALE, .25f)
						.target(-1, 1).ease(Linear.INOUT))
				.push(Tween.to(bottoneNew, ActorAccessor.SCALE, .25f)
						.target(1, 1).ease(Linear.INOUT))
				.end().setCallback(new TweenCallback() {

			@Override
			public void onEvent(int type, BaseTween<?> source) {
				
				
				gestioneBottoneNew();
				
			}
		}).start(manager);
		
	
				
			}
		});
	
		
		// GAME CENTER
		bottoneLead = new Image(MyGdxGame.istanza.assets.get("data/lead.png",
				Texture.class));
		Common.centraOrigine(bottoneLead);
		bottoneLead.setPosition(55,209);
		bottoneLead.setVisible(true);
		stageUI.addActor(bottoneLead);
		
		
		bottoneLead.addListener(new ClickListener() {
			
			
			@Override
			public void clicked(InputEvent event, float x, float y) {
				
				
				SuoniSingleton.getInstance().playClick();
				Timeline.createSequence().beginSequence()
				.push(Tween.to(bottoneLead, ActorAccessor.SCALE, .25f)
						.target(0, 1).ease(Linear.INOUT))
				.push(Tween.to(bottoneLead, ActorAccessor.SCALE, .25f)
						.target(-1, 1).ease(Linear.INOUT))
				.push(Tween.to(bottoneLead, ActorAccessor.SCALE, .25f)
						.target(1, 1).ease(Linear.INOUT))
				.end().setCallback(new TweenCallback() {

			@Override
			public void onEvent(int type, BaseTween<?> source) {
				
				
				
				if (MyGdxGame.commentiDialogHandler != null) {
					if (!MyGdxGame.commentiDialogHandler.getSignedInGPGS()) {
						MyGdxGame.commentiDialogHandler.loginGPGS();
					} else {
						MyGdxGame.commentiDialogHandler.getLeaderboardGPGS(1);
					}
				}
				
				
			}
		}).start(manager);
		
			}
		});
	
		
		// PAUSA
		bottonePausa = new Image(MyGdxGame.istanza.assets.get("data/pause.png",
				Texture.class));
		bottonePausa.setSize(35f, 35f);
		Common.centraOrigine(bottonePausa);
		bottonePausa.setPosition(438, 759);
		bottonePausa.setVisible(false);
		stageUI.addActor(bottonePausa);
		
		
		bottonePausa.addListener(new ClickListener() {
			
			
			@Override
			public void clicked(InputEvent event, float x, float y) {
				
				// Play stops at once on click, before the animation. gestioneBottonePausa then
				// shows the menu buttons.
				statoApplicazione = MENU_PAUSA;
				
				pausa = true;
				
				SuoniSingleton.getInstance().playClick();
				Timeline.createSequence().beginSequence()
				.push(Tween.to(bottonePausa, ActorAccessor.SCALE, .25f)
						.target(0, 1).ease(Linear.INOUT))
				.push(Tween.to(bottonePausa, ActorAccessor.SCALE, .25f)
						.target(-1, 1).ease(Linear.INOUT))
				.push(Tween.to(bottonePausa, ActorAccessor.SCALE, .25f)
						.target(1, 1).ease(Linear.INOUT))
				.end().setCallback(new TweenCallback() {

			@Override
			public void onEvent(int type, BaseTween<?> source) {
				
				
				gestioneBottonePausa();
				
			}
		}).start(manager);
				
			}
		});
	
		// CONTINUE
		bottoneContinue = new Image(MyGdxGame.istanza.assets.get("data/continue.png",
				Texture.class));
		Common.centraOrigine(bottoneContinue);
		bottoneContinue.setPosition(164,207);
		bottoneContinue.setVisible(false);
		stageUI.addActor(bottoneContinue);
		
		
		bottoneContinue.addListener(new ClickListener() {
			
			
			@Override
			public void clicked(InputEvent event, float x, float y) {
				
				statoApplicazione = GIOCO;
	
				SuoniSingleton.getInstance().playClick();
				Timeline.createSequence().beginSequence()
				.push(Tween.to(bottoneContinue, ActorAccessor.SCALE, .25f)
						.target(0, 1).ease(Linear.INOUT))
				.push(Tween.to(bottoneContinue, ActorAccessor.SCALE, .25f)
						.target(-1, 1).ease(Linear.INOUT))
				.push(Tween.to(bottoneContinue, ActorAccessor.SCALE, .25f)
						.target(1, 1).ease(Linear.INOUT))
				.end().setCallback(new TweenCallback() {

			@Override
			public void onEvent(int type, BaseTween<?> source) {
			
				// Play resumes only after the 0.75 s animation ends.
				pausa = false;
				
				bottoneContinue.setVisible(false);
				bottoneMenu.setVisible(false);
				bottonePausa.setVisible(true); 
				
			}
		}).start(manager);
		
		
				
			}
		});
		
		
		// MENU
		bottoneMenu = new Image(MyGdxGame.istanza.assets.get("data/menu.png",
				Texture.class));
		Common.centraOrigine(bottoneMenu);
		bottoneMenu.setPosition(56,334);
		bottoneMenu.setVisible(false);
		stageUI.addActor(bottoneMenu);
		
		
		bottoneMenu.addListener(new ClickListener() {
			
			
			@Override
			public void clicked(InputEvent event, float x, float y) {
				
				statoApplicazione = MENU_INIZIALE;
				
				SuoniSingleton.getInstance().playClick();
				Timeline.createSequence().beginSequence()
				.push(Tween.to(bottoneMenu, ActorAccessor.SCALE, .25f)
						.target(0, 1).ease(Linear.INOUT))
				.push(Tween.to(bottoneMenu, ActorAccessor.SCALE, .25f)
						.target(-1, 1).ease(Linear.INOUT))
				.push(Tween.to(bottoneMenu, ActorAccessor.SCALE, .25f)
						.target(1, 1).ease(Linear.INOUT))
				.end().setCallback(new TweenCallback() {

			@Override
			public void onEvent(int type, BaseTween<?> source) {
				
				// Returning to the menu rebuilds both stages and resets the game through show().
				show();
				
			}
		}).start(manager);
				
			}
		});
		
		
		
		
		
		// ABILITAZIONE DEBUG SE COSTANTE IMPOSTATA SU TRUE
		if(Costanti.DEBUG)debugRenderer = new Box2DDebugRenderer();

		
		// POLIGONO CHE SEGUE IL BICCHIERE (IN PIXEL)
		polygon = new Polygon(new float[]{1.2500038f, 70.125f, 73.12499f, 72.0f,
				57.624992f, 1.9999962f, 15.625002f, 2.2499962f});
		
				// Every method of the added processor returns false, so events still reach the
				// stage first and are never consumed here.
				InputMultiplexer inputMultiplexer = new InputMultiplexer(Gdx.input.getInputProcessor());

		        inputMultiplexer.addProcessor(new InputProcessor() {
		            @Override
		            public boolean keyDown(int keycode) {
		                return false;
		            }

		            @Override
		            public boolean keyUp(int keycode) {
		           
		            	// BACK is the device key and BACKSPACE gives the same behaviour on
		            	// desktop.
		            	if (keycode==Keys.BACK || keycode==Keys.BACKSPACE) {
		            		
		            		if(statoApplicazione == GIOCO){
		            			gestioneBottonePausa();
		            		}else if(statoApplicazione == MENU_PAUSA){
		            			gestioneBottoneNew();
		            		}else if(statoApplicazione == MENU_FINE){
		            			gestioneBottoneNew();
		            		}else if(statoApplicazione == MENU_INIZIALE){
		            			
		            			// A second press within 2000 ms of the first exits. Any slower
		            			// press only re-arms the timer.
		            			if (System.currentTimeMillis() - backPressedTime < 2000) {

									// Il wall viene mostrato solo la prima volta
									
									if (MyGdxGame.commentiDialogHandler != null && wallMostrato == false) {
										
										wallMostrato = true;
										
										MyGdxGame.commentiDialogHandler.showWall();
										
										Gdx.app.exit();
										
									} else {
										
										System.exit(0);
										Gdx.app.exit();
									}
								} else {

									//Il player ha appena premuto per la prima volta il back
									backPressedTime = System.currentTimeMillis();
									
									if(MyGdxGame.commentiDialogHandler != null){
										MyGdxGame.commentiDialogHandler.showToast("Press again to quit");
									}
								}
		            			
		            			
		            		}
		            		
		   
		                       
		                }
						return false;
		            }

		            @Override
		            public boolean keyTyped(char character) {
		                return false;
		            }

		            @Override
		            public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		                return false;
		            }

		            @Override
		            public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		                return false;
		            }

		            @Override
		            public boolean touchDragged(int screenX, int screenY, int pointer) {
		                return false;
		            }

		            @Override
		            public boolean mouseMoved(int screenX, int screenY) {
		                return false;
		            }

		            @Override
		            public boolean scrolled(float amountX, float amountY) {
		                return false;
		            }
		        });

		
		Gdx.input.setInputProcessor(inputMultiplexer);
		
		particleEffect = MyGdxGame.istanza.assets.get("data/particle/vetro.p",ParticleEffect.class);
		// The effect is placed in UI pixel coordinates because its actor is on stageUI.
		particleEffect.setPosition(450f, 150f);
		particleEffectActor = new ParticleEffectActor();
		particleEffectActor.setEffect(particleEffect);
		stageUI.addActor(particleEffectActor);
		// The effect does not take touches, so it cannot block the buttons beneath it.
		particleEffectActor.setTouchable(Touchable.disabled);
				
		
		Pub.getInstance().setStage(stageUI);
		// While an ad is showing the state is PUB, and it goes back to the first menu when the ad
		// finishes.
		Pub.getInstance().executeAction(new PubInterface() {
			
			@Override
			public void startPub() {
				statoApplicazione = PUB;
			}
			
			@Override
			public void finishPub() {
				statoApplicazione = MENU_INIZIALE;
			}
		});
		
				
		
		
		
		
	}

	 public void startGame (){
	    	
	    	statoApplicazione = GIOCO;
	    	
	    	bottoneStart.setVisible(false);
	    	bottoneStart2.setVisible(false);
	    	bottoneStart3.setVisible(false);
	    	bottoneLead.setVisible(false);
	    	bottoneSuoni.setVisible(false);
	    	bottoneMusica.setVisible(false);
	    	bottoneRate.setVisible(false);
	    	bottonePausa.setVisible(true);
	    	
	    	
	    	
	    	pausa = false;
	    	
	    	
	    }
	
	/**
	 * CREA UN BICCHIERE E LO AGGIUNGE ALLA LISTA
	 */
	private void creaBicchiere() {

		Bicchiere b = new Bicchiere();
		// A new cup starts in state 0 at the bottom-left corner, moving right.
		b.stato = 0;
		b.iterazione = 1;
		b.livello = 0;
		b.numero = contatoreBicchiere;
		
		contatoreBicchiere++;
		
		
		
		// IL BICCHIERE PARTE DA UNA POSIZIONE INIZIALE - SCALA 1
		creaBicchiereBody(b, 0, 1);

		// GLI IMPRIMIAMO LA VELOCITA'
		b.body.setLinearVelocity(VELOCITA, 0);

		// AGGIUNGIAMOLO ALLA LISTA DI BICCHIERI
		bicchieri.add(b);
	}

	/**
	 * DISTRUGGE IL BODY DEL BICCHIERE
	 * 
	 * @param b
	 *            Bicchiere
	 */
	private void distruggiBicchiereBody(Bicchiere b) {

		// Bodies can be destroyed only outside world.step. If the world is locked, both the body
		// and the image are kept.
		if (!world.isLocked()) {

			world.destroyBody(b.body);

			b.image.setVisible(false);
		}
	}

	/**
	 * CREA IL BODY DEL BICCHIERE POSIZIONALO CORRETTAMENTE
	 * 
	 * @param b
	 *            BICCHIERE
	 * @param indicePos
	 *            INDICE POSIZIONE IN CUI IL BICCHIERE SI DEVE TROVARE
	 */
	private void creaBicchiereBody(Bicchiere b, int indicePos, float scale) {

		// This reassigns loader3 to the cup shape. The structure loader is used only in show(),
		// before any cup is created.
		loader3 = new BodyEditorLoader2(Gdx.files.internal("data/bicchiere.json"));


		// 1. CREARE UN BodyDef come solito
		BodyDef cupBodyDef = new BodyDef();
		cupBodyDef.position.set(
				estremi[indicePos].x,
				estremi[indicePos].y);
		cupBodyDef.type = BodyDef.BodyType.KinematicBody;

		// 2. CREARE UN FIXTURE DEF
		FixtureDef cupFixtureDef = new FixtureDef();
		cupFixtureDef.density = 1;
		cupFixtureDef.friction = .5f;
		cupFixtureDef.restitution = .3f;

		// 3. CREARE UN BODY CHE CONTENGA I FIXTUREDEF E BODYDEF (CHE ABBIAMO
		// FATTO SOPRA)
		Body cupBody = world.createBody(cupBodyDef);

		// 4. USIAMO IL CARICATORE PER ASSOMMARE I 2 OGGETTI
		// Questo codice fa 2 cose:
		// a. Crea un oggetto (fixture) nel mondo fisico che corrisponda al
		// contorno della nostra forma
		// b. restituisce un vector2 con l'origine (il punto attorno al quale
		// ruotera') della nostra forma impostata anche nella stessa unità mondo
		loader3.attachFixture(cupBody, "bicchiere", cupFixtureDef, 2.5333335f * scale);
		Vector2 cupOrigin = loader3.getOrigin("bicchiere", 2.5333335f * scale).cpy();

		// Setta USERDATA
		cupBody.setUserData("bicchiere");

		// 5. Mettiamo del body il risultato della composizione di bodydef +
		// fixturedef
		b.body = cupBody;

		// 6. Teniamo traccia dei cambiamenti nei bodyDef (una cupBodyDef per
		// ogni
		// bicchiere)
		b.bodyDef = cupBodyDef;

		// 7. L'origine ci serve per applicare una trasformazione sul bicchiere
		b.origin = cupOrigin;

		// /////////////////////////////
		// RISORSA IMMAGINE ASSOCIATA
		// /////////////////////////////

		// 1. CREA UNA RISORSA IMMAGINE
		Texture cupTexture = MyGdxGame.istanza.assets.get(
				"data/bicchiere.png", Texture.class);
		Image bicchiereImage = new Image(cupTexture);
		bicchiereImage.setSize(cupTexture.getWidth() * WORLD_TO_BOX  * scale, cupTexture.getHeight()
				* WORLD_TO_BOX * scale);
		stage.addActor(bicchiereImage);
		
		// Level 0 keeps the texture's own colours, so the grey entry is never applied when a cup
		// is created.
		if(b.livello != 0)bicchiereImage.setColor(coloriLivelli[b.livello]);
		
		// 2. Teniamo il riferimento all'immagine per avere la posizione e la
		// rotazione
		bicchiereImage.setPosition(1000, 1000);
		b.image = bicchiereImage;
		
		// RETTANGOLO BICCHIERE
		
		Rectangle rettangoloBicchiere = new Rectangle(estremi[0].x, estremi[0].y  ,
				2.5333335f * scale,  2.5333335f * scale);

		b.rectangle = rettangoloBicchiere;
		
	}

	/**
	 * CREA UNA PALLA IN UNA DELLE TRE GRIGLIE INIZIALI, IN BASE ALL'INDICE
	 */
	private void creaPalla(int i) {

		Palla p = new Palla();

		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.DynamicBody;

		// There are three grids of five columns with 18 px spacing. For example, i = 7 gives (167
		// - 36, 527 + 18) px, which is (4.3667, 18.1667) units. Grids 1 and 3 grow leftwards and
		// grid 2 grows rightwards.
		if(i<35){
			
			int x = (i % 5) * (18);
			int y =(i / 5) * (18);
			
			bodyDef.position.set(((pallaPos1.x)-x)*(WORLD_TO_BOX),((pallaPos1.y)+y)*(WORLD_TO_BOX));
		}else if(i<70){
			
			int x = ((i-35) % 5) * (18);
			int y =((i-35) / 5) * (18);
			
			bodyDef.position.set(((pallaPos2.x)+x)*(WORLD_TO_BOX),((pallaPos2.y)+y)*(WORLD_TO_BOX));
		}else{
			
			int x = ((i-70) % 5) * (18);
			int y = ((i-70) / 5) * (18);
			
			bodyDef.position.set(((pallaPos3.x)-x)*(WORLD_TO_BOX),((pallaPos3.y)+y)*(WORLD_TO_BOX));
		}
		
		
		
		p.bodyDef = bodyDef;

		// CREA IL BODY IN QUANTO OGGETTO DINAMICO (SOGGETTO ALLA PHYSICS)
		Body body = world.createBody(bodyDef);

		// CREA UN CIRCLESHAPE
		CircleShape dynamicCircle = new CircleShape();
		// The radius 0.26666668 is 8 px. The image is 0.6 units (18 px) wide, and its origin is
		// half of that.
		dynamicCircle.setRadius(0.26666668f);
		body.setUserData("palla");
		
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.shape = dynamicCircle;
		fixtureDef.density = 1;
		fixtureDef.friction = 0;
		fixtureDef.restitution = 0.1f;

		body.createFixture(fixtureDef);

		// BLOCCO LA GRAVITA' DELLE PALLE DEI PRIMI DUE GRUPPI
		if (i < 70) {
			body.setGravityScale(0);
		} else {

			body.setGravityScale(1);
		}

		p.body = body;

		// /////////////////////////////
		// RISORSA IMMAGINE ASSOCIATA
		// /////////////////////////////

		Texture pallaTexture = MyGdxGame.istanza.assets.get("data/palla.png",
				Texture.class);
		Image pallaImage = new Image(pallaTexture);
		pallaImage.setSize(.6f , .6f);
		stage.addActor(pallaImage);
		pallaImage.setPosition(1000, 1000);

		pallaImage.setColor(giallo);
		p.image = pallaImage;
		p.origin = new Vector2(0.3f , 0.3f );
		p.livello = 0;
		palle.add(p);

		// The fixture has already been created from the shape, so the shape can be disposed here.
		dynamicCircle.dispose();

	}

	
	@Override
	public void render(float delta) {

		// PULISCI LO SCHERMO
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		if(!pausa) {
			
			tempoTrascorso += delta;

			if (sogliaTempoLivelli < tempoTrascorso) {
				tempoTrascorso = 0;
				numLivello++;
				
				// Cup scale drops by 0.03 per level while it is above 0.6. Starting from 1, it
				// stops at about 0.58 after 14 level-ups.
				if(scala>.6f) scala-=.03f;
				
				
				SuoniSingleton.getInstance().playCampanelle();
				
				livelloLabel.setColor(giallo);
				livelloLabel.setText("Level "+ (numLivello+1));
			

				if (bicchieri.size() > 0) {
					// Each level-up promotes one random cup. Levels are capped at 6, the last
					// index of coloriLivelli, so the colour lookup stays in range.
					int num = new Random().nextInt(bicchieri.size());

					
					if (bicchieri.get(num).livello + 1 < coloriLivelli.length) {
						bicchieri.get(num).livello++;
						
						bicchieri.get(num).image.setColor(
								coloriLivelli[bicchieri.get(num).livello]);
						
						// The shown multiplier is livello + 1, the same factor used when a ball
						// is scored.
						final Label labelBonus = new Label("Bonus x"+(bicchieri.get(num).livello+1), new LabelStyle(FontManager.getInstance().getPen(), coloriLivelli[bicchieri.get(num).livello]));
						labelBonus.setPosition(162, 203);
						stageUI.addActor(labelBonus);
						// The label starts transparent, fades in over 1 s and out over 4 s, and is
						// then hidden. It stays on the stage.
						Common.setOpacity(labelBonus, 0f);
						Timeline.createSequence().beginSequence()
				  		.push(Tween.to(labelBonus,ActorAccessor.ALPHA, 1.0f).target(1f).ease(Linear.INOUT))
				  		.push(Tween.to(labelBonus,ActorAccessor.ALPHA, 4.0f).target(0f).ease(Linear.INOUT)).end().setCallback(new TweenCallback() {
			  	public void onEvent(int type, BaseTween<?> source) {
			  		
			  			labelBonus.setVisible(false);
			  	}
				  	}).start(manager);
						
					}
				}
			}

			
			
			
			
			
			 // The physics advances a fixed 1/60 s once per rendered frame, whatever the real
			 // frame time.
			 world.step(BOX_STEP, BOX_VELOCITY_ITERATIONS,
					 BOX_POSITION_ITERATIONS);
			 
			 countdownSpawn -= Gdx.graphics.getDeltaTime();
				
		
				if(countdownSpawn<0){
					countdownSpawn = 3;
					
					// Every 3 seconds up to four held balls are released. Only indices 0..69 are
					// released this way, so all 70 go in 18 releases, about 54 s of play.
					for(int i=0;i<4;i++){
						if(contatoreRilasciate < 70){
							palle.get(contatoreRilasciate).body.setGravityScale(1);
							// A small upward push is applied at release time.
							palle.get(contatoreRilasciate).body.applyForceToCenter(new Vector2(0,1.1666667f), true);
							contatoreRilasciate++;
						}
					}
				}

		}
		
		
		Vector2 structurePos = strutturaBody.getPosition().sub(strutturaOrigin);
		strutturaImage.setPosition(structurePos.x,structurePos.y);
		strutturaImage.setOrigin(strutturaOrigin.x, strutturaOrigin.y);
		// This converts radians to degrees for scene2d.
		strutturaImage.setRotation(strutturaBody.getAngle() * MathUtils.radiansToDegrees);
		
		
		if (manager != null)
			manager.update(Gdx.graphics.getDeltaTime());

		// GLI ATTORI AGGIORNANO LE POSIZIONI DEGLI OGGETTI DELLA SCENA 2D IN
		// RELAZIONE ALLE POSIZIONI DEGLI
		// OGGETTI BOX2D (LE IMMAGINI SEGUONO il BODY)
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		stageUI.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		
		// I DISEGNI DELLA STAGE SONO IN RELAZIONE ALL'ACTOR
		stage.draw();
		stageUI.draw();

		// DISEGNA LE PALLE
		for (int i = 0; i < palle.size(); i++) {
			Palla p = palle.get(i);

			// FUNZIONE TROVATA PER POTER AVERE L'IMMAGINE CON ORIGINE AL CENTRO
			// DEL CORPO
			Vector2 ballPos = p.body.getPosition().sub(p.origin);

			// AGGIORNA POSIZIONE, ORIGINE, ROTAZIONE DELL'IMMAGINE
			p.image.setPosition(ballPos.x,ballPos.y);
			p.image.setOrigin(p.origin.x, p.origin.y);
			p.image.setRotation(p.body.getAngle() * MathUtils.radiansToDegrees);

			

		}

		// DISEGNA I BICCHIERI
		for (int y = 0; y < bicchieri.size(); y++) {

			Bicchiere b = bicchieri.get(y);
			
			
			
			// FUNZIONE TROVATA PER AVERE L'IMMAGINE CON ORIGINE AL CENTRO DEL
			// CORPO
			// SIAMO NELLO SPAZIO MONDO, QUINDI HO SOTTRATTO IL BODY DALLA
			// CENTRATURA, CHE SARA' IMPOSTATA SULLO SPAZIO MONDO
			Vector2 cupPos = b.body.getPosition().sub(b.origin);

			// AGGIORNA POSIZIONE, ORIGINE, ROTAZIONE DELL'IMMAGINE
			b.image.setPosition(cupPos.x, cupPos.y);
			b.image.setOrigin(b.origin.x, b.origin.y);
			b.image.setRotation(b.body.getAngle() * MathUtils.radiansToDegrees);
			
			
			polygon.setPosition(cupPos.x *BOX_WORLD_TO, cupPos.y*BOX_WORLD_TO);
			polygon.setOrigin(b.origin.x *BOX_WORLD_TO, b.origin.y*BOX_WORLD_TO);
			polygon.setRotation(b.body.getAngle() * MathUtils.radiansToDegrees);
			
			 b.rectangle.setPosition(cupPos.x,
			 cupPos.y);
			

			// Ball-in-cup checks run only while the game is not paused, but the images above are
			// still moved every frame.
			if(!pausa){
			for (int i = 0; i < palle.size(); i++) {

				// The ball's test square is 20 px (0.6666667 units) centred on the body, slightly
				// larger than the 16 px ball.
				Rectangle rettangoloPalla = new Rectangle(
						palle.get(i).body.getPosition().x-0.33333334f,
						palle.get(i).body.getPosition().y-0.33333334f, 0.6666667f, 0.6666667f);

				Palla p = palle.get(i);
				
				// UNA PALLA GIA' RACCOLTA CONTA SOLO PER IL SUO BICCHIERE
				 if(p.stato==1 && b.numero != p.bicchiere){
					 continue;
				 }
				 if(p.stato==2 && b.numero != p.bicchiere){
					 continue;
				 }
				

				// SE LE PALLE HANNO COLLISO CON IL BICCHIERE APPARTENENTE ALLA LISTA
					if (Intersector.overlaps(b.rectangle, rettangoloPalla)) {

						// SE LE PALLE INTERSECANO IL BICCHIERE
						if (p.stato == 0) {

							p.stato = 1;
							p.deltaTime = TimeUtils.millis();
							p.bicchiere = b.numero;

							
							 SuoniSingleton.getInstance().playCoin();


						} else if (p.stato == 1) {
							
							if(TimeUtils.timeSinceMillis(p.deltaTime)>500){

							// SE LA PALLA E' IN QUELLO STATO SIGNIFICA CHE E' STATA RACCOLTA DA UN BICCHIERE
							// E QUINDI ASSISTIAMO AD UNA POTENZIALE COLLISIONE CON UN ALTRO BICCHIERE.
							// QUALORA IL BICCHIERE INDIVIATO SIA DI LIVELLO SUPERIORE, LA PALLA ASSUMERA' LE CARATTERISTCHE DEL BICCHIERE.
									
								if (b.livello > p.livello) {
									p.livello = b.livello;
									p.image.setColor(coloriLivelli[p.livello]);
								}
								
								p.stato = 2;
								p.bicchiere = b.numero;
	
								numeroPalle[p.bicchiere]++;
								// Each ball scores its level plus one. For example, a ball that
								// took colour from a level 2 cup adds 3.
								score+=(p.livello+1)*1;
							
								punteggioLabel.setText(""+score);
								punteggioLabel.setPosition(235-punteggioLabel.getPrefWidth()/2, 271);

								
							}
						}

					} else {

						// When a ball leaves the rectangle it returns to state 0. It can then be
						// caught, and scored, again.
						if (p.stato != 0) {
							p.stato = 0;
							p.bicchiere = -1;
						}
					}
				}
			}

			// DISEGNATURA
			
			if (y == bicchieri.size() - 1 && generati < 7) {
				
				float deltaPixel = b.body.getPosition().x - estremi[0].x;
				
				if (deltaPixel > DISTANZA_BICCHIERI*WORLD_TO_BOX) {
					creaBicchiere();
					generati++;
				}
			}
			
			
			

			// STATO 0 = MUOVIMENTO ORIZZONTALE
			if (b.body.getPosition().x > estremi[1].x
					&& b.stato == 0) {
				b.body.setLinearVelocity(0, VELOCITA);// CAMBIO DIREZIONE
				b.stato = 1;// CAMBIO LO STATO

				// PRENDIAMO L'OGGETTO IMMAGINE ASSOCIATO
				Image image = b.image;
				
				// SE IL BICCHIERE E' VUOTO SI ROMPE
				if (numeroPalle[b.numero] == 0) {
					
					particleEffect.allowCompletion();
					particleEffect.start();
					
					// This destroys the body directly. It is safe only because it runs after
					// world.step has returned, while the world is not locked.
					world.destroyBody(b.body);
					
					SuoniSingleton.getInstance().playVetro();
					

					Timeline.createSequence()
							.beginParallel()
							.push(Tween.set(image, ActorAccessor.ROTATION).target(0).ease(Linear.INOUT))
							.push(Tween.to(image, ActorAccessor.ROTATION, 2.5f).target(-90).ease(Linear.INOUT))
							.push(Tween.to(image, ActorAccessor.SCALE, 2.5f).target(0).ease(Linear.INOUT))
							.push(Tween.to(image, ActorAccessor.ALPHA, 2.5f).target(0).ease(Linear.INOUT))
							.end().setCallback(new TweenCallback() {
				
								@Override
								public void onEvent(int type, BaseTween<?> source) {
								
																			
								}
							}).start(manager);
					
					// Once the cup is removed from the list, it no longer draws, scores or spawns.
					bicchieri.remove(b);
					
					
					// The game ends only when every cup has broken. Physics stops and the final
					// score is submitted only if the player is signed in.
					if(bicchieri.size()==0){
						pausa = true;
						bottonePausa.setVisible(false);
						gameOverLabel.setVisible(true);
						bottoneNew.setVisible(true);
						statoApplicazione = MENU_FINE;
					
						if (MyGdxGame.commentiDialogHandler != null) {
							
							// mostra full page ad
							MyGdxGame.commentiDialogHandler.showFullPageAD2();
							
							
							if(MyGdxGame.commentiDialogHandler.getSignedInGPGS()){
								MyGdxGame.commentiDialogHandler.submitScoreGPGS(score, 1);
							}
							
						}
						
					}
					
					
				

				} else {
					numeroPalle[b.numero] = 0;
				}

				// STATO 1 = MUOVIMENTO VERTICALE
			
			} else if (b.body.getPosition().y >estremi[2].y&& b.stato == 1) {

				b.body.setLinearVelocity(-VELOCITA, 0);// CAMBIO DIREZIONE
				b.stato = 2;// CAMBIO LO STATO

				// STATO 2 = MUOVIMENTO ORIZZONTALE (VERSO SINISTRA)
			} else if (b.body.getPosition().x < estremi[2].x
					-  1.6666667f && b.stato == 2) {

				b.body.setAngularVelocity(VELOCITA_ROTAZIONE);
				b.stato = 3;

				// STATO 3 = ROTAZIONE
			}

			else if (b.body.getAngle() * MathUtils.radiansToDegrees > 360 && b.stato == 3) {

				b.body.setAngularVelocity(0);
				b.iterazione++;
				b.stato = 4;
			}

			// STATO 4 = MUOVIMENTO ORIZZONTALE (VERSO SINISTRA)
			else if (b.body.getPosition().x < estremi[3].x
					&& b.stato == 4) {

				// DISTRUGGE IL BODY E RICREA IL BODY DEL BICCHIERE IN UNA NUOVA
				// POSIZIONE
				distruggiBicchiereBody(b); // DISTRUGGE

				// The cup is rebuilt at the top-left corner (estremi[3]) with the current scala.
				// This is the only place where shrinking between levels takes effect on an
				// existing cup.
				creaBicchiereBody(b, 3,scala);// RICREA UN ISTANZA IN ALTA POSIZIONE

				b.body.setLinearVelocity(0, -VELOCITA);
				b.stato = 5;

			} else if (b.body.getPosition().y < estremi[0].y
					&& b.stato == 5) {

				b.body.setLinearVelocity(VELOCITA, 0);
				b.stato = 0; // TORNA ALLO STATO INIZIALE
			} 
		}

		
		// Holding space or touching the screen opens the bar. Deactivating its body lets balls
		// fall through it. The bar opens only during play, but it closes on release in any state.
		if (Gdx.input.isKeyPressed(Keys.SPACE) || Gdx.input.isTouched()) {
			
			if(pausa == false && barraAperta == false){
				
				barraAperta = true;
				
				barraBody.setActive(false);
				barraImage.setDrawable(new TextureRegionDrawable(new TextureRegion(barraFrames[1])));
				
				

			}
			
		}else{
			if(barraAperta == true){

				barraAperta = false;
				
				barraBody.setActive(true);
				
				barraImage.setDrawable(new TextureRegionDrawable(new TextureRegion(barraFrames[0])));
			}
			  
		}
		
	
		
		// PAUSA
		if (Gdx.input.isKeyPressed(Input.Keys.P)&& CoolDown.getSharedInstance().checkValidity()) {
			
			pausa = true;  

		}
		
		if (Gdx.input.isKeyPressed(Input.Keys.S)&& CoolDown.getSharedInstance().checkValidity()) {
			
			pausa = false;
		
		}
		
		
		// RILASCIA LE PALLE
		if (Gdx.input.isKeyPressed(Input.Keys.A) && CoolDown.getSharedInstance().checkValidity()) {

		
			if (contatoreRilasciate < palle.size()) {
			palle.get(contatoreRilasciate).body.setGravityScale(1);
			palle.get(contatoreRilasciate).body.applyForceToCenter(new Vector2(0,1.1666667f), true);
			contatoreRilasciate++;
			}
		}

		
		if(Costanti.DEBUG) debugRenderer.render(world, camera.combined);
		
		
	}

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

	private void gestioneBottoneNew (){
		
		statoApplicazione = MENU_INIZIALE;
		
		show();

		if (MyGdxGame.commentiDialogHandler != null) {

			// Ottiene i valori 
			final Preferences myPrefs = Gdx.app.getPreferences("balls3");
			final int numRun = myPrefs.getInteger("numRun", 0);
			final boolean noShow = myPrefs.getBoolean("noShow", false);

			// A full-page ad runs on every fifth run after the fifth (numRun 10, 15, ...).
			// Otherwise, after three runs, there is a 1 in 5 chance to ask for a rating until the
			// player answers.
			if (numRun > 5
					&& numRun
							% 5 == 0) {
				MyGdxGame.commentiDialogHandler.showFullPageAD();
			}
			else if (numRun > 3
					&& noShow == false) {

				// 1 probabilita' su 5 che venga chiesto di votare
				if (new Random().nextInt(5) == 0) {

					MyGdxGame.commentiDialogHandler
							.showCommentDialog(new ConfirmInterface() {
							

								public void remind() {

								}

								public void rate() {

									myPrefs.putBoolean("noShow", true);
									// CHIEDI SOLO UNA VOLTA PER QUESTO TIPO DI
									// CHIAMATA
									myPrefs.flush();
								}

								@Override
								public void no() {
									myPrefs.putBoolean("noShow", true);
									// CHIEDI SOLO UNA VOLTA PER QUESTO TIPO DI
									// CHIAMATA
									myPrefs.flush();
								}
							});
					

				}

			}
			

			// The run count is saved after the checks, so the first check sees 0.
			myPrefs.putInteger("numRun", numRun + 1);
			myPrefs.flush();

		}
	}
	
	private void gestioneBottonePausa(){
		
		statoApplicazione = MENU_PAUSA;
		
		pausa = true;
		bottoneContinue.setVisible(true);
		bottoneMenu.setVisible(true);

		bottonePausa.setVisible(false);
		
		
		
	}
	

}
