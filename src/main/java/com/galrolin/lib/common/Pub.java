/*
 * Fetches a remote promotion setting, caches it on local storage, and later acts on the cached
 * copy with an image wall, a dialog or a rate prompt. start() asynchronously downloads the text at
 * Costanti.PUB_URL when no time stamp exists or the last one is more than Costanti.MINUTI_ATTESA
 * minutes old; for a wall it also downloads an image. writeLocalFile then stores the lines in
 * 1.txt and stamps the time. executeAction reads 1.txt back and reports the promotion's start and
 * end through PubInterface; setStage must come first for the wall and dialog.
 */
package com.galrolin.lib.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.net.HttpStatus;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Timer;
import com.galrolin.lib.MyGdxGame;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

public class Pub {

	private static Pub instance = null;
	
	/**
	 * Creates the shared instance on the first call, without locking, and returns that same object
	 * afterwards.
	 */
	public static Pub getInstance() {
		if (instance == null) {
			instance = new Pub();
		}
		return instance;
	}

	Stage stageUI;
	Image pubImage;
	Image closeImage;
	/**
	 * Set by closeAll so the wall is torn down only once, even when the timer and a click both
	 * fire.
	 */
	boolean closed = false;
	Texture texture;
	Texture closeTexture;
	PubInterface pubInterface;
	boolean executed = false;
	/**
	 * Trimmed lines of the latest download; writeLocalFile copies them into 1.txt.
	 */
	ArrayList<String> stringhe;
	/**
	 * Lines read back from 1.txt. By their use below: 0 command, 1 run interval, 2 wall seconds, 3
	 * dialog text or rate argument, 4 rate argument.
	 */
	ArrayList<String> stringheLette;
	
	protected Pub() {
		closed = false;
		executed = false;
	}
	
	public void setStage(Stage s) {
		this.stageUI = s;
	}
	
	/**
	 * Everything after the request is sent runs later in the listener, so the catch blocks here
	 * cover only the time check and the request setup.
	 */
	public void start() {
		try {
			boolean mostraDialogo = false;
			Date data1 = Common.getDate();
			Date data2 = new Date();
			if (data1 == null) {
				mostraDialogo = true;
			} else {
				//controllo tempo data1-data2
				Calendar calendar1 = Calendar.getInstance();
				Calendar calendar2 = Calendar.getInstance();
				calendar1.setTime(data1);
				calendar2.setTime(data2);
				long milsecs1 = calendar1.getTimeInMillis();
				long milsecs2 = calendar2.getTimeInMillis();
				// Whole minutes since the stamp, truncated: a stamp 90.5 minutes old gives 90,
				// which triggers a fetch if MINUTI_ATTESA is below 90.
				long dminutes = (milsecs2 - milsecs1) / (60 * 1000);
				if (dminutes > Costanti.MINUTI_ATTESA) {
					mostraDialogo = true;
				}
			}
			if (mostraDialogo) {
				Net.HttpRequest httpGet = new Net.HttpRequest(Net.HttpMethods.GET);
				httpGet.setUrl(Costanti.PUB_URL);
				Gdx.net.sendHttpRequest (httpGet, new Net.HttpResponseListener() {
				    public void handleHttpResponse(Net.HttpResponse httpResponse) {
						// An error answer changes neither the cache nor the stored date.
						if (httpResponse.getStatus().getStatusCode() != HttpStatus.SC_OK) return;
						BufferedReader br = new BufferedReader(new InputStreamReader(httpResponse.getResultAsStream()));
					    stringhe = new ArrayList<String>();
					    try {
					    	String letto;
					    	do {
								letto = br.readLine();
								if (letto != null) {
									stringhe.add(letto.trim());
								}
					    	} while (letto != null);
					    	br.close();
					    } catch (IOException e) {
					    	e.printStackTrace();
					    }
						if (stringhe.get(0).equals("1")) {
							Net.HttpRequest httpGet = new Net.HttpRequest(Net.HttpMethods.GET);
							httpGet.setUrl(stringhe.get(3));
							Gdx.net.sendHttpRequest (httpGet, new Net.HttpResponseListener() {
							    public void handleHttpResponse(Net.HttpResponse httpResponse) {
									if (httpResponse.getStatus().getStatusCode() != HttpStatus.SC_OK) return;
									FileHandle file = Gdx.files.local("libgdx1.jpg");
									file.write(httpResponse.getResultAsStream(), false);
									writeLocalFile();
							    }
							    
							    public void failed(Throwable t) {
							    }
							    
							    public void cancelled() {
							    }
							  });
						} else {
							// Other commands need no image, so the lines are cached at once.
							writeLocalFile();
						}						
				    }
				    
				    public void failed(Throwable t) {
				    }
				    
				    public void cancelled() {
				    }
				  });
			}
		} catch (Exception e) {
			
		} catch (Throwable e) {
			
		}
	}
	
	/**
	 * Ends each line with a newline and overwrites 1.txt; the time stamp set afterwards holds off
	 * new fetches for MINUTI_ATTESA minutes.
	 */
	private void writeLocalFile() {
		FileHandle handle2 = Gdx.files.local("1.txt");
		String ris = "";
		for (int i = 0; i < stringhe.size(); i++) {
			ris += stringhe.get(i) + "\n";
		}
		handle2.writeString(ris, false);
		Common.setDate();
	}
	
	/**
	 * Runs at most once per Pub instance, because of the executed flag. startPub is called before
	 * the cache is read, and each handled branch ends in finishPub, either directly or once the
	 * wall, dialog or rate view is closed. An unknown command or an error finishes at once.
	 */
	public void executeAction(PubInterface pubIf) {
		if (executed == false) {
			executed = true;
			try {
				this.pubInterface = pubIf;
				pubInterface.startPub();
				if (Gdx.files.local("1.txt").exists()) {
					stringheLette = new ArrayList<String>();
					String letto = Gdx.files.local("1.txt").readString();
					// StringTokenizer treats a run of newlines as one separator, so blank lines
					// are dropped: a cache of "2\n\nHi" yields ["2", "Hi"], which moves later
					// lines to lower indices.
					StringTokenizer st = new StringTokenizer(letto,"\n");
					while (st.hasMoreTokens()) {
						stringheLette.add(st.nextToken());
					}
					// first line: 0 nothing, 1 image wall, 2 dialog, 3 direct rate
					String comando = stringheLette.get(0);
					if (comando.equals("0")) {
						pubInterface.finishPub();
						return;	
					} else if (comando.equals("1")) {
						// numRun comes from the balls3 preferences, with 0 as the default; it is
						// not changed here.
						int numRun = Gdx.app.getPreferences("balls3").getInteger("numRun", 0);
						// Line 1 is the run interval. With 3, the wall shows on runs 0, 3, 6 and
						// so on. A value of 0 throws ArithmeticException, and the catch below
						// finishes the promotion.
						if (numRun % Integer.parseInt(stringheLette.get(1).trim()) == 0) {
							mostraWall();
							return;
						} else {
							pubInterface.finishPub();
							return;
						}
					} else if (comando.equals("2")) {
						mostraDialog();
						return;
					} else if (comando.equals("3")) {
						forwardImmediato();
						return;
					}
					pubInterface.finishPub();
				} else {
					pubInterface.finishPub();
				}

			} catch (Exception e) {
				pubInterface.finishPub();
			} catch (Throwable e) {
				pubInterface.finishPub();
			}
		}
	}
	
	public void forwardImmediato() {
		if (MyGdxGame.commentiDialogHandler != null) {
			pubInterface.finishPub();
			MyGdxGame.commentiDialogHandler.showRate(stringheLette.get(3));
		}
	}
	
	public void mostraDialog() {
        final Skin skin = MyGdxGame.istanza.assets.get("data/uiskin.json", Skin.class);  
		Dialog d = new Dialog("", skin) {  
			{
				String testo = stringheLette.get(3);
				testo = testo.replace('#', '\n');
	            text(testo, new Label.LabelStyle(FontManager.getInstance().getPen(), Color.RED));
	            button("no Thanks", "no", new TextButton.TextButtonStyle(skin.getDrawable("default-round-down"), skin.getDrawable("default-round"), null, FontManager.getInstance().getPen()));
	            button("OK Great", "ok", new TextButton.TextButtonStyle(skin.getDrawable("default-round-down"), skin.getDrawable("default-round"), null, FontManager.getInstance().getPen()));
	       }  
			 @Override  
			  protected void result(Object object) {  
				  if (object.toString().equals("ok")) {
						if (MyGdxGame.commentiDialogHandler != null) {
							pubInterface.finishPub();
							MyGdxGame.commentiDialogHandler.showRate(stringheLette.get(4));
						}
				  } else if (object.toString().equals("no")) {
					  pubInterface.finishPub();
				  }
			 }  
	    };  
	    d.setModal(true);  
	    d.setMovable(false);  
	    d.setResizable(false);  
	    d.show(stageUI);  		
	}

	public void mostraWall() {
		if (Gdx.files.local("libgdx1.jpg").exists() == false) {
			pubInterface.finishPub();
			return ;
		}
		closed = false;
		texture = new Texture(Gdx.files.local("libgdx1.jpg"));
		pubImage = new Image(texture);
		Common.centraOrigine(pubImage);
		pubImage.setPosition(0, 0);
		pubImage.setVisible(true);
		stageUI.addActor(pubImage);
		pubImage.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y) {
				SuoniSingleton.getInstance().playClick();
				closeAll();
				if (MyGdxGame.commentiDialogHandler != null) {
					pubInterface.finishPub();
					MyGdxGame.commentiDialogHandler.showRate(stringheLette.get(4));
				}
			}
		});
		Timer.schedule(new Timer.Task() {
			public void run() {
				closeAll();
			}}, Integer.parseInt(stringheLette.get(2).trim()));
		
		
		closeTexture = new Texture(Gdx.files.internal("data/close.png"));
		closeImage = new Image(closeTexture);
		Common.centraOrigine(closeImage);
		closeImage.setPosition(419, 747);
		closeImage.setVisible(true);
		stageUI.addActor(closeImage);
		closeImage.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y) {
				SuoniSingleton.getInstance().playClick();
				closeAll();
			}
		});
	}
	
	/**
	 * Shared exit for the timer, the close button and a tap on the image: it removes both actors,
	 * disposes both textures and calls finishPub, and the closed flag turns later calls into
	 * no-ops.
	 */
	private void closeAll() {
		if (closed == false) {
			closed = true;
			pubImage.remove();
			closeImage.remove();
			texture.dispose();
			closeTexture.dispose();
			pubInterface.finishPub();
		}
	}
	
	
}
