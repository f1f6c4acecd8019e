/*
 * Runs a single-screen ball game: a Box2D world drops a hundred balls, the player holds a touch or
 * the space key to open a bar that holds them back, and two kinematic cups slide left to right
 * below to catch them. show() builds everything from scratch (world, bodies, both stages, buttons,
 * input), and render() then steps physics at a fixed 1/60 s, copies body positions onto their
 * images, scores cup catches, sends caught balls back to the top and removes missed ones until
 * none remain. Physics uses 30 pixels per world unit on one stage, while buttons and labels live
 * on a separate 480x800 pixel stage. A state integer plus a pause flag, changed by button
 * callbacks and the back key, decide which menu shows and whether the world advances.
 */
package com.galrolin.lib.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Linear;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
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
 * Created lazily through getInstance(). The fields below are shared by show(), render() and the
 * button callbacks, so show() must run before render() touches stages, bodies or labels.
 */
public class MainGame2Screen extends GameScreen {

    /**
     * Horizontal speed given to every cup body, in world units per second; with one fixed 1/60
     * step per frame a cup moves 4/60 of a unit each render.
     */
    static float VELOCITA = 4;
    static float VELOCITA_ROTAZIONE = 3;
    static float DISTANZA_BICCHIERI = 250;


    // STATO APPLICAZIONE
    private static int MENU_INIZIALE=0;
    private static int MENU_PAUSA=1;
    private static int GIOCO=2;
    private static int MENU_FINE=3;

    Image bottoneStart;
    Image bottoneStart2;
    Image bottoneStart3;
    Image bottoneNew;
    Image bottoneContinue;
    Image bottoneMenu;
    Image bottoneLead;
    Image bottonePausa;
    Image bottoneSuoni;
    Image bottoneMusica;
    Image bottoneRate;

    /**
     * Two frames cut from one texture: index 0 is drawn while the bar is closed, index 1 while it
     * is open.
     */
    TextureRegion[] barraFrames;
    Image barraImage;
    /**
     * Static box the balls rest on; render deactivates it while the player holds, letting balls
     * fall through, and reactivates it on release.
     */
    Body barraBody;

    /**
     * For both button frame arrays, index 1 is shown when the setting is on and index 0 when it is
     * off.
     */
    TextureRegion[] suoniFrames;
    TextureRegion[] musicaFrames;

    Polygon polygon;

    Label punteggioLabel;
    Label livelloLabel;
    Label numeroPalleLabel;
    Label gameOverLabel;
    private Viewport viewport;
    private Viewport viewportUI;

    /**
     * Pixel-to-world factor 1/30: a 480x800 pixel screen becomes a 16 x 26.67 unit view for the
     * physics camera.
     */
    static final float WORLD_TO_BOX = 0.03333333333333333333f;
    /**
     * Inverse of WORLD_TO_BOX; render multiplies a body's y by 30 to compare it with the pixel
     * threshold sogliaInferiore.
     */
    static final float BOX_WORLD_TO = 30f;
    /**
     * World.step advances exactly this much per rendered frame, so simulation speed follows the
     * frame rate, not elapsed time.
     */
    static final float BOX_STEP = (1.0f / 60.0f);
    static final int BOX_VELOCITY_ITERATIONS = 6;
    static final int BOX_POSITION_ITERATIONS = 2;


    /**
     * Created on the first getInstance() call and reused afterwards.
     */
    private static MainGame2Screen istanza;

    BodyEditorLoader2 loader3;
    Vector2 strutturaOrigin;
    Vector2 chiaveModelOrigin2;
    ParticleEffect particleEffect;
    ParticleEffectActor particleEffectActor;


    Box2DDebugRenderer debugRenderer;

    OrthographicCamera camera;
    OrthographicCamera cameraUI;
    Stage stageUI;

    /**
     * Replaced by each init(); every Body held in a field belongs to the current world only.
     */
    World world;
    Body strutturaBody;
    Body chiaveModel2;

    int generati = 0;
    float countdownSpawn = 3;
    /**
     * Fixed pool of 100 balls; each slot keeps its Palla and image for the whole round, while its
     * body is rebuilt on recycling or set to null once the ball is lost.
     */
    Palla palle[] = new Palla[100];
    /**
     * Two cups used in turn; nextBicchiere refills slot contatoreBicchiere % 2.
     */
    Bicchiere[]  bicchieri=new Bicchiere[2];

    public static MainGame2Screen getInstance()
    {
        // No synchronization; the first call creates the screen, and its constructor runs init().
        if (istanza == null)
        {
            istanza = new MainGame2Screen();
        }
        return istanza;
    }

    Vector2 estremi[] = {
            new Vector2(20 / 15f, 4.5f),
            new Vector2(220 / 15f, 4.5f),
            new Vector2(220 / 15f, 24.666668f),
            new Vector2(20 / 15f, 24.666668f)
    };
    /**
     * Only y (900 px) is read, by creaPalla, as the spawn height: 30 world units, above the
     * 26.67-unit top of the view.
     */
    Vector2 pallaPos1 = new Vector2(167, 900);
    Vector2 pallaPos2 = new Vector2(310, 577);
    Vector2 pallaPos3 = new Vector2(272, 577);

    int score = 0;
    /**
     * Counts bar openings in the current round; every tenth one raises numLivello.
     */
    int numeroAperture=0;
    float tempoTrascorso = 0f;
     float sogliaTempoLivelli = 15f;
    /**
     * Zero-based level: the label shows numLivello + 1, each catch scores numLivello + 1 points,
     * and it bounds the level a new cup can draw.
     */
    int numLivello = 0;
    int contatoreRilasciate = 0;
    /**
     * Total cups created so far; its parity picks which of the two cup slots is refilled next.
     */
    int contatoreBicchiere=0;

    Color s1 = new Color(0.91764705882352941176470588235f, 0.1764705882352941176470588235f, 0.0549019607843137254901960784314f, 1);
    Color s2 = new Color(0.07450980392156862745098039215f, 0.29803921568627450980392156862f, 0.827450980392156862745098039215f, 1);
    Color s3 = new Color(0.60392156862745098039215686274510f, 0.80784313725490196078431372549019f, 0f, 1);
    Color giallo = new Color(1f, 0.913725490196078431372549019607f, 0f, 1);

    /**
     * Indexed by level: a ball takes coloriLivelli[livello] when a higher-level cup raises it, and
     * a cup shows the colour of its drawn level. Index 0 is grey, so a cup drawn at level 0 looks
     * coloured yet raises no ball, whose level starts at 0.
     */
    private  Color[] coloriLivelli = {Color.GRAY,s1,s2,Color.CYAN,s3,Color.MAGENTA,Color.PINK};


    /**
     * While true, render skips the world step, scoring, ball recycling, cup replacement and the
     * game-over check, but tweens still run and both stages still draw.
     */
    boolean pausa = true;

    /**
     * Set just before the first showWall call on exit, so a later quit by double back press goes
     * straight to System.exit.
     */
    boolean wallMostrato = false;
    /**
     * Balls still in play; decreases only when an uncaught ball falls out, and drives the "Balls"
     * label.
     */
    int palleTotali = 100;
    /**
     * Remembers that the bar is open so a held touch or key counts as one opening rather than one
     * per frame.
     */
    boolean barraAperta=false;

    /**
     * Holds one of the four state constants; button callbacks and keyUp change it, and keyUp reads
     * it to route the back key.
     */
    int statoApplicazione=MENU_INIZIALE;

    /**
     * Time of the last back press on the start menu; a second press within 2000 ms quits.
     */
    long backPressedTime=0;

    /**
     * Runs init() so a world exists even before show() is called.
     */
    public MainGame2Screen()
    {
        super();
        init();
    }


    /**
     * Height in pixels (body y times 30) below which a ball has left play: 50 px is 1.667 units,
     * above the ground box top at 15 px, so falling balls cross it before reaching the ground.
     */
    float sogliaInferiore = 50f;

     /**
      * World position of the first cup; the second starts deltaBicchiere (13.33 units, 400 px)
      * further left, and every replacement cup starts there too.
      */
     Vector2 posInizialeBicchiere=new Vector2(-1.6666667f, 5.0000005f);
     float deltaBicchiere=13.333334f;
     /**
      * Travel before a cup is retired: 520/30 = 17.33, so a cup is removed once its x passes
      * -1.667 + 17.333 = 15.667, near the right edge of the 16-unit view.
      */
     float deltaUscitaBicchiere=520/30f;

    /**
     * Resets every round counter and swaps in a fresh world, disposing the previous one and with
     * it all its bodies; show() calls it first, so each show() starts a new round. Gravity is
     * -900/15 = -60 units per second squared, and the state returns to the start menu with the
     * game paused.
     */
    @Override
    public void init()
    {
        super.init();

        score = 0;
        tempoTrascorso = 0f;
        sogliaTempoLivelli = 15f;
        numLivello = 0;
        contatoreRilasciate = 0;
        generati = 0;
        countdownSpawn = 3;
        pausa = true;
        if (world != null)
            world.dispose();
        world = new World(new Vector2(0f, -900f / 15f), true);
        contatoreBicchiere = 0;
        palleTotali = 100;
        barraAperta=false;
        numeroAperture=0;
        statoApplicazione=MENU_INIZIALE;

    }


    /**
     * Builds the whole screen: cameras and stages, static bodies, the ball pool, labels, all
     * buttons with their flip-and-act listeners, the back-key handler and finally the cups.
     * Calling it again (menu button, new round) repeats all of this on a new world.
     */
    @Override
    public void show()
    {
        // Must come first: every body created below goes into the world that init() has just made.
        init();
        Image image;

        // World camera sized in physics units (16 x 26.67) and centred by hand, so actors on stage
        // can be placed straight at body positions.
        camera = new OrthographicCamera();
        camera.viewportHeight = 800 * WORLD_TO_BOX;
        camera.viewportWidth = 480 * WORLD_TO_BOX;
        camera.position.set(camera.viewportWidth * .5f, camera.viewportHeight * .5f, 0f);
        camera.update();
        viewport = new StretchViewport(480 * WORLD_TO_BOX, 800 * WORLD_TO_BOX, camera);

        // The stages of an earlier show() are released before new ones replace them.
        if (stage != null) {
            stage.dispose();
            stageUI.dispose();
        }
        stage = new Stage(viewport);

        cameraUI = new OrthographicCamera();
        cameraUI.viewportHeight = 800;
        cameraUI.viewportWidth = 480;
        cameraUI.update();
        // The UI stage works in pixels on a 480x800 virtual screen; both StretchViewports scale to
        // any window the same way, keeping UI and world aligned.
        viewportUI = new StretchViewport(480, 800, cameraUI);
        stageUI = new Stage(viewportUI);
        // Temporary: near the end of show() it is replaced by a multiplexer that wraps this same
        // stage.
        Gdx.input.setInputProcessor(stageUI);
        if (Common.getMusicOn())
            SuoniSingleton.getInstance().suonaMusica();

        Texture fondoTex;
        fondoTex = MyGdxGame.istanza.assets.get("data/bg2.jpg", Texture.class);

        image = new Image(fondoTex);
        // Background image scaled from pixels into world units so it fills the world camera.
        image.setSize(fondoTex.getWidth() * WORLD_TO_BOX, fondoTex.getHeight() * WORLD_TO_BOX);
        stage.addActor(image);

        // create the world boundary
        BodyDef groundBodyDef = new BodyDef();
        // Ground box centred at y = 1/3 unit with half-height 5/30, so it spans 5..15 px
        // vertically and x from -16 to 16 units.
        groundBodyDef.position.set(new Vector2(0, 10 / 30f));
        Body groundBody = world.createBody(groundBodyDef);
        PolygonShape groundBox = new PolygonShape();
        groundBox.setAsBox(camera.viewportWidth, 5 / 30f);
        groundBody.createFixture(groundBox, 0);
        groundBox.dispose();
        groundBody.setUserData("ground");

        // create the bar that holds the balls back
        BodyDef barraDef = new BodyDef();
        // Bar centred at x 8.07 and y 443/30 = 14.77 units, 1.8 units (54 px) wide; its picture is
        // drawn separately on the UI stage at (210, 414) pixels.
        barraDef.position.set(new Vector2(8.066668f, 443 / 30f));
        barraBody = world.createBody(barraDef);
        PolygonShape barraBox = new PolygonShape();
        barraBox.setAsBox(0.90000004f, 5 / 30f);
        barraBody.createFixture(barraBox, 0);
        barraBox.dispose();
        barraBody.setUserData("barra");

        // All 100 balls are created now at random x above the view; they stay put until startGame
        // clears pausa and the world begins to step.
        for (int i = 0; i < palleTotali; i++) {
            creaPalla(i);
        }

        // Structure fixtures come from the body-editor JSON, scaled to 16 units, the full view
        // width, and placed as a static body at y 15.
        loader3 = new BodyEditorLoader2(Gdx.files.internal("data/struttura2.json"));
        // 1. Create a BodyDef, as usual.
        BodyDef bd3 = new BodyDef();
        bd3.position.set(0, 15.000001f);
        bd3.type = BodyDef.BodyType.StaticBody;

        // 2. Create a FixtureDef, as usual.
        FixtureDef fd3 = new FixtureDef();
        fd3.density = 1;
        fd3.friction = 1;
        fd3.restitution = 0;

        strutturaBody = world.createBody(bd3);
        loader3.attachFixture(strutturaBody, "struttura2", fd3, 16);





        // cpy() keeps this screen's own vector for the structure origin.
        strutturaOrigin = loader3.getOrigin("struttura2", 16).cpy();


        BitmapFont font = FontManager.getInstance().getPen();

        // The score label is re-centred on x = 235 each time its text changes: a 40-pixel-wide
        // text starts at 215.
        punteggioLabel = new Label("" + score, new Label.LabelStyle(font, Color.WHITE));
        punteggioLabel.setPosition(235 - (punteggioLabel.getPrefWidth() / 2f), 271);
        stageUI.addActor(punteggioLabel);

        livelloLabel = new Label("Level " + (numLivello + 1), new Label.LabelStyle(font, giallo));
        livelloLabel.setPosition(186, 318);
        stageUI.addActor(livelloLabel);


        // Created hidden; render shows it once no ball body is left.
        gameOverLabel = new Label("GAME OVER", new Label.LabelStyle(font, Color.WHITE));

        numeroPalleLabel = new Label(palleTotali + " Balls", new Label.LabelStyle(font, Color.WHITE));
        numeroPalleLabel.setPosition(169, 743);
        stageUI.addActor(numeroPalleLabel);

        gameOverLabel.setPosition(134, 212);
        stageUI.addActor(gameOverLabel);
        gameOverLabel.setVisible(false);


        // The bar texture holds two equal frames side by side; splitting at half its width gives
        // one row, and row 0 holds both frames.
        Texture barraTexture = MyGdxGame.istanza.assets.get("data/barra_.png", Texture.class);
        TextureRegion[][] tmp = TextureRegion.split(barraTexture,
                barraTexture.getWidth() / 2,
                barraTexture.getHeight());
        barraFrames = tmp[0];
        barraImage = new Image(new TextureRegionDrawable(barraFrames[0]));
        barraImage.setPosition(210, 414);
        stageUI.addActor(barraImage);



        Texture suoniTexture = MyGdxGame.istanza.assets.get("data/sound.png", Texture.class);
        tmp = TextureRegion.split(suoniTexture,
                suoniTexture.getWidth() / 2,
                suoniTexture.getHeight());
        suoniFrames = tmp[0];

        // The starting frame follows the stored sound setting.
        if (Common.getSoundOn())
            bottoneSuoni = new Image(new TextureRegionDrawable(suoniFrames[1]));
        else
            bottoneSuoni = new Image(new TextureRegionDrawable(suoniFrames[0]));
        Common.centraOrigine(bottoneSuoni);
        bottoneSuoni.setPosition(56, 763 - 400);
        stageUI.addActor(bottoneSuoni);
        // Every button uses the same 0.75 s flip: x scale goes 1 -> 0 -> -1 -> 1 in three 0.25 s
        // steps on the inherited tween manager, and the timeline callback performs the button's
        // action when the flip completes.
        bottoneSuoni.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                SuoniSingleton.getInstance().playClick();
                Timeline.createSequence()
                        .beginSequence()
                        .push(Tween.to(bottoneSuoni, ActorAccessor.SCALE, .25f).target(0, 1).ease(Linear.INOUT))
                        .push(Tween.to(bottoneSuoni, ActorAccessor.SCALE, .25f).target(-1, 1).ease(Linear.INOUT))
                        .push(Tween.to(bottoneSuoni, ActorAccessor.SCALE, .25f).target(1, 1).ease(Linear.INOUT))
                        .end()
                        .setCallback(new TweenCallback() {

                            @Override
                            public void onEvent(int arg0, BaseTween<?> arg1) {
                                // Flips the stored sound preference and shows the matching frame,
                                // 1 for on.
                                if (Common.getSoundOn()) {
                                    Common.setSound(false);
                                    bottoneSuoni.setDrawable(new TextureRegionDrawable(suoniFrames[0]));
                                } else {
                                    Common.setSound(true);
                                    bottoneSuoni.setDrawable(new TextureRegionDrawable(suoniFrames[1]));
                                }
                            }
                        })
                        .start(manager);

            }
        });


        Texture musicaTexture = MyGdxGame.istanza.assets.get("data/music.png", Texture.class);
        tmp = TextureRegion.split(musicaTexture,
                musicaTexture.getWidth() / 2,
                musicaTexture.getHeight());
        musicaFrames = tmp[0];

        if (Common.getMusicOn())
            bottoneMusica = new Image(new TextureRegionDrawable(musicaFrames[1]));
        else
            bottoneMusica = new Image(new TextureRegionDrawable(musicaFrames[0]));

        Common.centraOrigine(bottoneMusica);
        bottoneMusica.setPosition(352, 366);

        bottoneMusica.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                SuoniSingleton.getInstance().playClick();
                Timeline.createSequence()
                        .beginSequence()
                        .push(Tween.to(bottoneMusica, ActorAccessor.SCALE, .25f).target(0, 1).ease(Linear.INOUT))
                        .push(Tween.to(bottoneMusica, ActorAccessor.SCALE, .25f).target(-1, 1).ease(Linear.INOUT))
                        .push(Tween.to(bottoneMusica, ActorAccessor.SCALE, .25f).target(1, 1).ease(Linear.INOUT))
                        .end()
                        .setCallback(new TweenCallback() {

                            @Override
                            public void onEvent(int arg0, BaseTween<?> arg1) {
                                // Besides swapping the frame, stops or starts the music so
                                // playback follows the new setting at once.
                                if (Common.getMusicOn()) {
                                    Common.setMusic(false);
                                    bottoneMusica.setDrawable(new TextureRegionDrawable(musicaFrames[0]));
                                    SuoniSingleton.getInstance().stopMusica();
                                } else {
                                    Common.setMusic(true);
                                    bottoneMusica.setDrawable(new TextureRegionDrawable(musicaFrames[1]));
                                    SuoniSingleton.getInstance().suonaMusica();

                                }
                            }
                        })
                        .start(manager);

            }
        });

        stageUI.addActor(bottoneMusica);



        bottoneStart = new Image(MyGdxGame.istanza.assets.get("data/start1.png", Texture.class));
        Common.centraOrigine(bottoneStart);
        bottoneStart.setPosition(127, 261);
        bottoneStart.setVisible(true);
        stageUI.addActor(bottoneStart);

        bottoneStart.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                SuoniSingleton.getInstance().playClick();
                Timeline.createSequence()
                        .beginSequence()
                        .push(Tween.to(bottoneStart, ActorAccessor.SCALE, .25f).target(0, 1).ease(Linear.INOUT))
                        .push(Tween.to(bottoneStart, ActorAccessor.SCALE, .25f).target(-1, 1).ease(Linear.INOUT))
                        .push(Tween.to(bottoneStart, ActorAccessor.SCALE, .25f).target(1, 1).ease(Linear.INOUT))

                        .end()
                        .setCallback(new TweenCallback() {

                            @Override
                            public void onEvent(int arg0, BaseTween<?> arg1) {
                                // Hands over to MainGameScreen and starts its game at once,
                                // skipping that screen's own menu; this screen's fields are left
                                // as they are.
                                MainGameScreen mainGameScreen = MainGameScreen.getInstance();
                                MyGdxGame.istanza.setScreen(mainGameScreen);
                                mainGameScreen.show();
                                mainGameScreen.startGame();
                            }
                        })
                        .start(manager);

            }
        });

        bottoneStart2 = new Image(MyGdxGame.istanza.assets.get("data/start2.png", Texture.class));
        Common.centraOrigine(bottoneStart2);
        bottoneStart2.setPosition(247, 261);
        bottoneStart2.setVisible(true);
        stageUI.addActor(bottoneStart2);

        bottoneStart2.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                SuoniSingleton.getInstance().playClick();
                Timeline.createSequence()
                        .beginSequence()
                        .push(Tween.to(bottoneStart2, ActorAccessor.SCALE, .25f).target(0, 1).ease(Linear.INOUT))
                        .push(Tween.to(bottoneStart2, ActorAccessor.SCALE, .25f).target(-1, 1).ease(Linear.INOUT))
                        .push(Tween.to(bottoneStart2, ActorAccessor.SCALE, .25f).target(1, 1).ease(Linear.INOUT))
                        .end()
                        .setCallback(new TweenCallback() {

                            @Override
                            public void onEvent(int arg0, BaseTween<?> arg1) {
                                // Starts a round on this screen; startGame also sets GIOCO, hides
                                // the menu and unpauses.
                                statoApplicazione=GIOCO;
                                startGame();
                            }
                        })
                        .start(manager);

            }
        });

        bottoneStart3 = new Image(MyGdxGame.istanza.assets.get("data/start3.png", Texture.class));
        Common.centraOrigine(bottoneStart3);
        bottoneStart3.setPosition(176, 125);
        bottoneStart3.setVisible(true);
        stageUI.addActor(bottoneStart3);

        bottoneStart3.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                SuoniSingleton.getInstance().playClick();
                Timeline.createSequence()
                        .beginSequence()
                        .push(Tween.to(bottoneStart3, ActorAccessor.SCALE, .25f).target(0, 1).ease(Linear.INOUT))
                        .push(Tween.to(bottoneStart3, ActorAccessor.SCALE, .25f).target(-1, 1).ease(Linear.INOUT))
                        .push(Tween.to(bottoneStart3, ActorAccessor.SCALE, .25f).target(1, 1).ease(Linear.INOUT))
                        .end()
                        .setCallback(new TweenCallback() {

                            @Override
                            public void onEvent(int arg0, BaseTween<?> arg1) {
                                // Same hand-over as the first start button, but to
                                // MainGame3Screen.
                                MainGame3Screen mainGameScreen = MainGame3Screen.getInstance();
                                MyGdxGame.istanza.setScreen(mainGameScreen);
                                mainGameScreen.show();
                                mainGameScreen.startGame();
                            }
                        })
                        .start(manager);

            }
        });

        bottoneRate = new Image(MyGdxGame.istanza.assets.get("data/rate.png", Texture.class));
        Common.centraOrigine(bottoneRate);
        bottoneRate.setPosition(352, 209);
        bottoneRate.setVisible(true);
        stageUI.addActor(bottoneRate);

        bottoneRate.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                SuoniSingleton.getInstance().playClick();
                Timeline.createSequence()
                        .beginSequence()
                        .push(Tween.to(bottoneRate, ActorAccessor.SCALE, .25f).target(0, 1).ease(Linear.INOUT))
                        .push(Tween.to(bottoneRate, ActorAccessor.SCALE, .25f).target(-1, 1).ease(Linear.INOUT))
                        .push(Tween.to(bottoneRate, ActorAccessor.SCALE, .25f).target(1, 1).ease(Linear.INOUT))
                        .end()
                        .setCallback(new TweenCallback() {

                            @Override
                            public void onEvent(int arg0, BaseTween<?> arg1) {
                                // Platform services are optional: every call through
                                // commentiDialogHandler is guarded by a null check.
                                if (MyGdxGame. commentiDialogHandler!= null) {
                                    MyGdxGame. commentiDialogHandler.showRate(Costanti.PACKAGE_NAME);
                                }
                            }
                        })
                        .start(manager);

            }
        });


        bottoneNew = new Image(MyGdxGame.istanza.assets.get("data/new.png", Texture.class));
        Common.centraOrigine(bottoneNew);
        bottoneNew.setPosition(173, 763 - 677);
        bottoneNew.setVisible(false);
        stageUI.addActor(bottoneNew);
        bottoneNew.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The state changes at click time, before the flip ends; gestioneBottoneNew sets
                // it again after rebuilding the screen.
                statoApplicazione=MENU_INIZIALE;
                SuoniSingleton.getInstance().playClick();
                Timeline.createSequence()
                        .beginSequence()
                        .push(Tween.to(bottoneNew, ActorAccessor.SCALE, .25f).target(0, 1).ease(Linear.INOUT))
                        .push(Tween.to(bottoneNew, ActorAccessor.SCALE, .25f).target(-1, 1).ease(Linear.INOUT))
                        .push(Tween.to(bottoneNew, ActorAccessor.SCALE, .25f).target(1, 1).ease(Linear.INOUT))
                        .end()
                        .setCallback(new TweenCallback() {

                            @Override
                            public void onEvent(int arg0, BaseTween<?> arg1) {
                                gestioneBottoneNew();
                            }
                        })
                        .start(manager);

            }
        });
        bottoneLead = new Image(MyGdxGame.istanza.assets.get("data/lead.png", Texture.class));
        Common.centraOrigine(bottoneLead);
        bottoneLead.setPosition(55, 763 - 554);
        bottoneLead.setVisible(true);
        stageUI.addActor(bottoneLead);

        bottoneLead.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                SuoniSingleton.getInstance().playClick();
                Timeline.createSequence()
                        .beginSequence()
                        .push(Tween.to(bottoneLead, ActorAccessor.SCALE, .25f).target(0, 1).ease(Linear.INOUT))
                        .push(Tween.to(bottoneLead, ActorAccessor.SCALE, .25f).target(-1, 1).ease(Linear.INOUT))
                        .push(Tween.to(bottoneLead, ActorAccessor.SCALE, .25f).target(1, 1).ease(Linear.INOUT))
                        .end()
                        .setCallback(new TweenCallback() {

                            @Override
                            public void onEvent(int arg0, BaseTween<?> arg1) {
                                if (MyGdxGame. commentiDialogHandler!= null) {
                                    // A tap while signed out only starts sign-in; once signed in,
                                    // a tap opens leaderboard 2, the same id the score is
                                    // submitted to at game over.
                                    if (!MyGdxGame. commentiDialogHandler.getSignedInGPGS()) {
                                        MyGdxGame. commentiDialogHandler.loginGPGS();
                                    } else {
                                        MyGdxGame. commentiDialogHandler.getLeaderboardGPGS(2); // LEADERBOARD
                                    }
                                }
                            }
                        })
                        .start(manager);

            }
        });

        bottonePausa = new Image(MyGdxGame.istanza.assets.get("data/pause.png", Texture.class));
        bottonePausa.setSize(35, 35);

        Common.centraOrigine(bottonePausa);
        bottonePausa.setPosition(438, 759);
        bottonePausa.setVisible(false);
        stageUI.addActor(bottonePausa);
       bottonePausa.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Pausing takes effect at the click, so the world stops during the flip;
                // gestioneBottonePausa then shows the pause menu.
                statoApplicazione=MENU_PAUSA;
                pausa=true;
                SuoniSingleton.getInstance().playClick();
                Timeline.createSequence()
                        .beginSequence()
                        .push(Tween.to(bottonePausa, ActorAccessor.SCALE, .25f).target(0, 1).ease(Linear.INOUT))
                        .push(Tween.to(bottonePausa, ActorAccessor.SCALE, .25f).target(-1, 1).ease(Linear.INOUT))
                        .push(Tween.to(bottonePausa, ActorAccessor.SCALE, .25f).target(1, 1).ease(Linear.INOUT))
                        .end()
                        .setCallback(new TweenCallback() {

                            @Override
                            public void onEvent(int arg0, BaseTween<?> arg1) {
                                gestioneBottonePausa();
                            }
                        })
                        .start(manager);

            }
        });

       bottoneContinue = new Image(MyGdxGame.istanza.assets.get("data/continue.png", Texture.class));
        Common.centraOrigine(bottoneContinue);
        bottoneContinue.setPosition(164, 763  - 556);
        bottoneContinue.setVisible(false);
        stageUI.addActor(bottoneContinue);
        bottoneContinue.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The state returns to GIOCO at the click, but pausa stays true until the flip
                // ends, so the world resumes about 0.75 s later.
                statoApplicazione=GIOCO;
                SuoniSingleton.getInstance().playClick();
                Timeline.createSequence()
                        .beginSequence()
                        .push(Tween.to(bottoneContinue, ActorAccessor.SCALE, .25f).target(0, 1).ease(Linear.INOUT))
                        .push(Tween.to(bottoneContinue, ActorAccessor.SCALE, .25f).target(-1, 1).ease(Linear.INOUT))
                        .push(Tween.to(bottoneContinue, ActorAccessor.SCALE, .25f).target(1, 1).ease(Linear.INOUT))
                        .end()
                        .setCallback(new TweenCallback() {

                            @Override
                            public void onEvent(int arg0, BaseTween<?> arg1) {
                                pausa = false;
                                bottoneContinue.setVisible(false);
                                bottoneMenu.setVisible(false);
                                bottonePausa.setVisible(true);



                            }
                        })
                        .start(manager);

            }
        });
        bottoneMenu = new Image(MyGdxGame.istanza.assets.get("data/menu.png", Texture.class));
        Common.centraOrigine(bottoneMenu);
        bottoneMenu.setPosition(56, 763  - 429);
        bottoneMenu.setVisible(false);
        stageUI.addActor(bottoneMenu);
        bottoneMenu.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                statoApplicazione=MENU_INIZIALE;
                SuoniSingleton.getInstance().playClick();
                Timeline.createSequence()
                        .beginSequence()
                        .push(Tween.to(bottoneMenu, ActorAccessor.SCALE, .25f).target(0, 1).ease(Linear.INOUT))
                        .push(Tween.to(bottoneMenu, ActorAccessor.SCALE, .25f).target(-1, 1).ease(Linear.INOUT))
                        .push(Tween.to(bottoneMenu, ActorAccessor.SCALE, .25f).target(1, 1).ease(Linear.INOUT))
                        .end()
                        .setCallback(new TweenCallback() {

                            @Override
                            public void onEvent(int arg0, BaseTween<?> arg1) {
                                // Rebuilds the whole screen through show(), which starts a new
                                // round; unlike gestioneBottoneNew it neither counts a run nor
                                // shows ads or dialogs.
                                show();

                            }
                        })
                        .start(manager);

            }
        });



        if (Costanti.DEBUG)
            debugRenderer = new Box2DDebugRenderer();

        polygon = new Polygon(new float[]{1.2500038f, 70.125f, 73.12499f, 72.0f, 57.624992f, 1.9999962f, 15.625002f, 2.2499962f});
        // The multiplexer takes the current processor, stageUI, first, so buttons still get
        // touches; the anonymous processor after it only reacts to key releases.
        InputMultiplexer inputMultiplexer = new InputMultiplexer(Gdx.input.getInputProcessor());
        inputMultiplexer.addProcessor(new InputProcessor() {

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
            public boolean keyUp(int keycode) {
                // Back or Delete works as a context back button: during play it opens the pause
                // menu, from the pause or game-over menu it rebuilds the start menu, and on the
                // start menu it needs two presses within 2 s to quit.
                if (keycode == Input.Keys.BACK || keycode == Input.Keys.DEL) {
                    System.out.println("STATO :"+statoApplicazione);
                    if (( statoApplicazione==GIOCO)) {
                        gestioneBottonePausa();
                    }
                    else {
                        if (statoApplicazione == MENU_PAUSA) {
                          gestioneBottoneNew();
                        } else {
                            if (statoApplicazione == MENU_FINE) {
                               gestioneBottoneNew();
                            } else {
                                if (statoApplicazione == MENU_INIZIALE) {
                                    // Second press within 2000 ms: if a handler exists and the
                                    // wall was not shown yet, showWall runs and the app exits;
                                    // otherwise System.exit ends the process.
                                    if ((System.currentTimeMillis() - backPressedTime) < 2000) {
                                        if (MyGdxGame. commentiDialogHandler != null && !wallMostrato) {
                                            wallMostrato = true;
                                            MyGdxGame. commentiDialogHandler.showWall();
                                            Gdx.app.exit();
                                        }else{
                                            System.exit(0);
                                            Gdx.app.exit();
                                        }
                                    } else {
                                        // A first press only records the time and, when possible,
                                        // asks the user to press again.
                                        backPressedTime = System.currentTimeMillis();
                                        if (MyGdxGame. commentiDialogHandler != null) {
                                            MyGdxGame. commentiDialogHandler.showToast("Press again to quit");
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // The event is never consumed, in every branch.
                return false;
            }

            @Override
            public boolean keyTyped(char character) {
                return false;
            }

            @Override
            public boolean keyDown(int keycode) {
                return false;
            }
        });
        Gdx.input.setInputProcessor(inputMultiplexer);

        particleEffect = MyGdxGame.istanza.assets.get("data/particle/vetro.p", ParticleEffect.class);
        particleEffect.setPosition(450, 150);


        particleEffectActor = new ParticleEffectActor();

        particleEffectActor.setEffect(particleEffect);

        stageUI.addActor(particleEffectActor);
        // Touch is disabled so the effect actor never takes taps meant for the buttons.
        particleEffectActor.setTouchable(Touchable.disabled);
        // Cups are built last because initBicchieri adds images to stage and bodies to the world,
        // both created above.
        initBicchieri();
    }

    /**
     * Public so a caller can go straight into play after show(): it hides the start-menu controls,
     * shows the pause button and clears pausa, which lets render step the world.
     */
    public void startGame()
    {
        statoApplicazione=GIOCO;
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
     * Each frame: advance tweens and actors, mirror body positions onto images, handle the bar,
     * then, unless paused, step physics once, score cup catches, recycle or remove fallen balls,
     * replace cups that left, and check for game over. Drawing happens last whether paused or not.
     */
    @Override
    public void render(float delta) {

        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);


        // Tweens keep running while paused, so button flips finish and their callbacks still fire.
        if (manager != null)
            manager.update(Gdx.graphics.getDeltaTime());


        // Actor time is capped at 1/30 s so one long frame cannot make animations jump.
        stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));

        stageUI.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));

        Vector2 pos;
        Bicchiere b;
        Palla p;
        // Images are placed at body position minus origin, the offset from image corner to body
        // centre, and rotated around that origin; 9/30 for balls is half of the 18-pixel image.
        for (int i = 0; i < palle.length; i++) {
            p = palle[i];
            // Lost balls have no body, and their hidden images are left where they were.
            if (p.body != null) {
                pos = p.body.getPosition().sub(p.origin);
                p.image.setPosition(pos.x, pos.y);
                p.image.setOrigin(p.origin.x, p.origin.y);
                p.image.setRotation(p.body.getAngle() * MathUtils.radDeg);

            }

        }



        for (int i = 0; i < bicchieri.length; i++) {
            b = bicchieri[i];
            if (b.body != null) {
                pos = b.body.getPosition().sub(b.origin);
                b.image.setPosition(pos.x, pos.y);
                b.image.setOrigin(b.origin.x, b.origin.y);
                b.image.setRotation(b.body.getAngle() * MathUtils.radDeg);
            }
        }

        if (Gdx.input.isKeyPressed(Input.Keys.SPACE)||Gdx.input.isTouched()) {
            if(!pausa)
            if (!barraAperta) {
                barraAperta = true;
                numeroAperture++;
                if (numeroAperture%10==0) {
                    SuoniSingleton.getInstance().playCampanelle();
                    numLivello++;
                    livelloLabel.setText("Level " + (numLivello + 1));

                }
                // Deactivating takes the bar out of collisions without destroying it, so release
                // can restore it with setActive(true).
                barraBody.setActive(false);
                barraImage.setDrawable(new TextureRegionDrawable(new TextureRegion(barraFrames[1])));
            }
        } else {
            // Release closes the bar even while paused, so a bar held open when pausing shuts as
            // soon as the press ends.
            if (barraAperta) {
                barraAperta = false;
                barraBody.setActive(true);
                barraImage.setDrawable(new TextureRegionDrawable(new TextureRegion(barraFrames[0])));
            }
        }

        // Keyboard P and S pause and resume only when CoolDown's checkValidity() agrees; they
        // change pausa but neither statoApplicazione nor the visible buttons.
        if (Gdx.input.isKeyPressed(Input.Keys.P))
        {
            if (CoolDown.getSharedInstance().checkValidity())
                pausa = true;
        }
        if (Gdx.input.isKeyPressed(Input.Keys.S))
        {
            if (CoolDown.getSharedInstance().checkValidity())
                pausa = false;
        }

        if (!pausa) {
            // One fixed 1/60 s step per frame, whatever the real frame time.
            world.step(BOX_STEP, BOX_VELOCITY_ITERATIONS, BOX_POSITION_ITERATIONS);

            for (int i = 0; i < bicchieri.length; i++) {
                b = bicchieri[i];

                // The catch rectangle follows the cup body each step; its 2 x 1 unit size (60 x 30
                // px) is set in initBicchieri.
                pos = b.body.getPosition().sub(b.origin);
                b.rectangle.setPosition(pos.x, pos.y);

                if(!pausa)
                {
                    for (int j = 0; j < palle.length; j++) {
                        p = palle[j];
                        if (p.body != null) {
                            // The ball's box is 24/36 = 0.667 units square centred on its body; a
                            // new Rectangle is made for each ball and cup every step.
                            Rectangle rettangoloPalla = new Rectangle(p.body.getPosition().x - 12 / 36f,
                                    p.body.getPosition().y - 12 / 36f, 24 / 36f, 24 / 36f);
                            // A ball scores once per fall: stato 1 blocks repeat hits, and only
                            // recycling back to 0 makes it eligible again. Each catch adds
                            // numLivello + 1, e.g. 3 points at level index 2, and a ball's level
                            // only rises, to the level of a higher cup.
                            if (Intersector.overlaps(b.rectangle, rettangoloPalla) && p.stato != 1) {
                                SuoniSingleton.getInstance().playCoin();

                                p.stato = 1;
                               if(b.livello>p.livello) {
                                    p.livello = b.livello;
                                    p.image.setColor(coloriLivelli[p.livello]);
                                }
                                score += (numLivello+1)*1;
                                punteggioLabel.setText("" + score);
                                punteggioLabel.setPosition(235 - (punteggioLabel.getPrefWidth() / 2f), 271);

                            }
                        }
                    }
                }
            }


            // The round ends once every ball is lost: caught balls get a new body at once, so only
            // missed balls leave their slot empty.
            boolean finito=true;
            for (int i = 0; i < palle.length; i++) {
                p = palle[i];
                if (p.body != null) {
                    finito=false;
                    // Ball states: 0 falling, 1 caught, 2 missed and below the line, 3 caught and
                    // below the line, 4 removed. Crossing sogliaInferiore turns 0 into 2 and 1
                    // into 3, e.g. y 1.6 units gives 48 px, below 50.
                    if ((palle[i].body.getPosition().y*BOX_WORLD_TO) < sogliaInferiore) {
                        if (p.stato == 0)
                            p.stato = 2;
                        if (p.stato == 1)
                            p.stato = 3;
                    }
                    if (p.stato == 3) {
                        // Bodies are destroyed only while the world is not inside a step; a locked
                        // world leaves the state as it is for the next frame to retry.
                        if (!world.isLocked()) {
                            p.stato = 0;
                            world.destroyBody(p.body);
                            palle[i].body = null;
                            // A caught ball goes back to the top with its level and colour kept;
                            // only its body is rebuilt.
                            ricreaPalla(i);
                        }
                    } else if (p.stato == 2) {
                        if (!world.isLocked()) {
                            // A missed ball leaves play for the rest of the round: its image is
                            // hidden and the remaining count and label drop by one.
                            p.stato = 4;
                            world.destroyBody(p.body);
                            p.image.setVisible(false);
                            palle[i].body = null;
                            palleTotali--;
                            numeroPalleLabel.setText(palleTotali + " Balls");
                        }
                    }
                }
            }

            for (int i = 0; i < bicchieri.length; i++) {
                b = bicchieri[i];
                // A cup is retired when x passes 15.667 units; from its start at -1.667 that is
                // 17.33 units, about 260 frames at 4/60 per frame.
                if(b.body.getPosition().x>posInizialeBicchiere.x+deltaUscitaBicchiere && b.stato!=1)
                    b.stato=1;
                if(b.stato==1)
                {
                    if (!world.isLocked()) {
                        b.stato=2;
                        world.destroyBody(b.body);
                        b.body = null;
                        // Slots alternate: after initBicchieri the counter is 2, so the first
                        // retirement refills slot 0 and the next slot 1, the order in which the
                        // two cups reach the edge.
                        nextBicchiere();
                    }
                }
            }
            // Game over shows its controls, requests a full-page ad and submits the score to
            // leaderboard 2 when signed in; pausa set here stops further steps.
            if(finito) {
                statoApplicazione=MENU_FINE;
                pausa = true;
                bottonePausa.setVisible(false);
                gameOverLabel.setVisible(true);
                bottoneNew.setVisible(true);
                if (MyGdxGame. commentiDialogHandler != null) {
                    MyGdxGame. commentiDialogHandler.showFullPageAD2();
                    if (MyGdxGame. commentiDialogHandler.getSignedInGPGS()) {
                        MyGdxGame. commentiDialogHandler.submitScoreGPGS(score, 2);
                    }
                }
            }
        }

        // The world stage draws first so the UI stage, with labels and buttons, appears on top.
        stage.draw();
        stageUI.draw();
        // The debug view draws bodies in world units, so it uses the world camera's matrix.
        if (Costanti.DEBUG)
            debugRenderer.render(world, camera.combined);
    }

    @Override
    public void resize(int width, int height) {
        // Passing false leaves the camera positions as they are instead of re-centring them on
        // each resize.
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
     * Builds both cups: slot 0 at posInizialeBicchiere and slot 1 deltaBicchiere further left,
     * each a kinematic body moving right at VELOCITA that gravity and collisions do not move.
     * After a fresh init() it leaves contatoreBicchiere at 2.
     */
    private void initBicchieri() {

        for (int i=0;i<bicchieri.length;i++)
        {
            Bicchiere b=new Bicchiere();

            // The loader field is reassigned for each cup, replacing the structure loader held in
            // the same field.
            loader3 = new BodyEditorLoader2(Gdx.files.internal("data/bicchiere2.json"));
            BodyDef bd1 = new BodyDef();
            if (i == 0)
                bd1.position.set(posInizialeBicchiere.x , posInizialeBicchiere.y);
            else
                bd1.position.set(posInizialeBicchiere.x-deltaBicchiere , posInizialeBicchiere.y);

            bd1.type = BodyDef.BodyType.KinematicBody;

            // 2. Create a FixtureDef, as usual.
            FixtureDef fd1 = new FixtureDef();
            fd1.density = 1;
            fd1.friction = 0.5f;
            fd1.restitution = 0.3f;
            Body bicchiereBody = world.createBody(bd1);
            // Scale 2.5333335 makes the cup 76 px wide in world units.
            loader3.attachFixture(bicchiereBody, "bicchiere2", fd1, 2.5333335f);


            Vector2 bicchiereOrigin = loader3.getOrigin("bicchiere2", 2.5333335f).cpy();
            bicchiereBody.setLinearVelocity(VELOCITA, 0);
            bicchiereBody.setUserData("bicchiere");

            b.body=bicchiereBody;
            b.bodyDef=bd1;
            b.origin=bicchiereOrigin;
            b.stato=0;
            b.iterazione=1;
            b.livello=0;

            Texture bicchiereTex=MyGdxGame.istanza.assets.get("data/bicchiere2.png", Texture.class);

            Image image = new Image(bicchiereTex);
            image.setSize(bicchiereTex.getWidth()*WORLD_TO_BOX, bicchiereTex.getHeight()*WORLD_TO_BOX);

            // The image goes on the world stage and starts off-screen; render moves it onto the
            // body on the first frame.
            stage.addActor(image);
            image.setPosition(-100, -100);
            b.image=image;

            // Its starting position is overwritten from the cup body before any overlap test runs.
            Rectangle rettangoloBicchiere = new Rectangle(-3.3333335f, -3.3333335f, 60f / 30f, 30f / 30f);
            b.rectangle=rettangoloBicchiere;
            b.numero=contatoreBicchiere;
            bicchieri[i]=b;
            contatoreBicchiere++;

        }



    }

    /**
     * Reuses the Bicchiere object and its image, giving it a new kinematic body at the left start
     * position, white and level 0. From level index 1 on, one cup in four (nextInt(4) == 0) draws
     * a random level and its colour.
     */
    private void nextBicchiere() {

        int i=contatoreBicchiere%2;
        contatoreBicchiere++;

        Bicchiere b=bicchieri[i];
        loader3 = new BodyEditorLoader2(Gdx.files.internal("data/bicchiere2.json"));
        BodyDef bd1 = new BodyDef();

        bd1.position.set(posInizialeBicchiere.x-deltaBicchiere , posInizialeBicchiere.y);


        bd1.type = BodyDef.BodyType.KinematicBody;

        // 2. Create a FixtureDef, as usual.
        FixtureDef fd1 = new FixtureDef();
        fd1.density = 1;
        fd1.friction = 0.5f;
        fd1.restitution = 0.3f;
        Body bicchiereBody = world.createBody(bd1);
        loader3.attachFixture(bicchiereBody, "bicchiere2", fd1, 2.5333335f);


        Vector2 bicchiereOrigin = loader3.getOrigin("bicchiere2", 2.5333335f).cpy();
        bicchiereBody.setLinearVelocity(VELOCITA, 0);
        bicchiereBody.setUserData("bicchiere");

        b.body=bicchiereBody;
        b.bodyDef=bd1;
        b.origin=bicchiereOrigin;
        b.stato=0;
        b.iterazione=1;
        b.livello=0;
        b.image.setColor(Color.WHITE);

        if(numLivello>0)
        {
            Random r=new Random();
            if (r.nextInt(4) == 0) {
                int colore;
                // Below the last index, levels 0..numLivello-1 can be drawn, e.g. numLivello 3
                // gives 0, 1 or 2; from numLivello 6 on, any of the seven entries can be drawn.
                if (numLivello < (coloriLivelli.length - 1))
                    colore = new Random().nextInt(numLivello);
                else
                    colore = new Random().nextInt(coloriLivelli.length);
                b.livello = colore;
                b.image.setColor(coloriLivelli[colore]);
            }
        }

    }


    /**
     * Builds slot i: random x in 90..390 px at y 900 px, a dynamic circle of radius 8 px with no
     * friction and slight bounce, and a yellow 18-pixel image parked off-screen until render syncs
     * it. The image goes on stage, so this must run after show() has created it.
     */
    private void creaPalla(int i) {
        Palla p = new Palla();

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        float x = 90 + new Random().nextFloat() * 300;
        float y = pallaPos1.y;
        bodyDef.position.set(new Vector2(x * WORLD_TO_BOX, y * WORLD_TO_BOX));
        p.bodyDef = bodyDef;
        Body body = world.createBody(bodyDef);


        CircleShape dynamicCircle = new CircleShape();
        dynamicCircle.setRadius(8f / 30f);

        body.setUserData("palla");
        // Create a fixture definition to apply our shape to
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = dynamicCircle;
        fixtureDef.density = 1f;
        fixtureDef.friction = 0f;
        fixtureDef.restitution = 0.1f;

        body.createFixture(fixtureDef);
        p.body = body;

        Texture pallaTexture = MyGdxGame.istanza.assets.get("data/palla.png", Texture.class);

        Image pallaImage = new Image(pallaTexture);
        pallaImage.setSize(18*WORLD_TO_BOX, 18*WORLD_TO_BOX);
        stage.addActor(pallaImage);
        pallaImage.setPosition(1000, 1000);
        pallaImage.setColor(giallo);
        p.image = pallaImage;
        p.origin = new Vector2(9f / 30f, 9f / 30f);
        p.livello = 0;


        palle[i] = p;

        // Dispose of shapes
        dynamicCircle.dispose();

    }

    /**
     * Gives slot i a fresh body at a new random top spawn; the Palla, its image, level and colour
     * stay, and the caller must already have reset stato and destroyed the old body.
     */
    private void ricreaPalla(int i) {

        Palla p = palle[i];
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        float x = 90 + new Random().nextFloat() * 300;
        bodyDef.position.set(new Vector2(x * WORLD_TO_BOX, 900f * WORLD_TO_BOX));
        p.bodyDef = bodyDef;
        Body body = world.createBody(bodyDef);


        CircleShape dynamicCircle = new CircleShape();
        dynamicCircle.setRadius(8f / 30f);

        body.setUserData("palla");
        // Create a fixture definition to apply our shape to
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = dynamicCircle;
        fixtureDef.density = 1f;
        fixtureDef.friction = 0f;
        fixtureDef.restitution = 0.1f;

        body.createFixture(fixtureDef);
        p.body = body;
        dynamicCircle.dispose();

    }

    /**
     * Returns to the start menu by rebuilding the screen, then, when a platform handler exists,
     * counts the run in the "balls3" preferences and may show an ad or a rating prompt.
     */
    private void gestioneBottoneNew()
    {

        statoApplicazione=MENU_INIZIALE;
        show();
        if (MyGdxGame.commentiDialogHandler!=null) {
            Preferences myPrefs = Gdx.app.getPreferences("balls3");
            int numRun = myPrefs.getInteger("numRun",0);
            boolean noShow = myPrefs.getBoolean("noShow", false);
            // numRun is read before the increment: runs 10, 15, 20 ... show an ad; otherwise from
            // run 4 on, until the user rates or declines, there is a 1-in-5 chance of the comment
            // dialog.
            if (numRun>5 && numRun%5==0) {
                MyGdxGame. commentiDialogHandler.showFullPageAD();
            }
            else if (numRun>3 && !noShow)
            {

                if (new Random().nextInt(5)==0) {
                    MyGdxGame.commentiDialogHandler.showCommentDialog(new ConfirmInterface() {
                        // Remind leaves noShow unset, so the dialog can appear again on a later
                        // run.
                        @Override
                        public void remind() {

                        }

                        @Override
                        public void rate() {
                            myPrefs.putBoolean("noShow", true);
                            myPrefs.flush();

                        }

                        @Override
                        public void no() {
                            myPrefs.putBoolean("noShow", true);
                            myPrefs.flush();

                        }
                    });
                }

            }
            // The run is counted on every pass through here, whether or not anything was shown.
            numRun++;
            myPrefs.putInteger("numRun",numRun);
            myPrefs.flush();
            
        }

    }

    /**
     * Shared by the pause button and the back key during play: stops the world and swaps the pause
     * button for the continue and menu buttons.
     */
    private void gestioneBottonePausa()
    {
        statoApplicazione=MENU_PAUSA;
        pausa=true;
        bottoneContinue.setVisible(true);
        bottoneMenu.setVisible(true);
        bottonePausa.setVisible(false);
    }
}
