/*
 * Singleton facade that the game calls for every channel operation. On first use it reads
 * Channel_Name and loads a matching IContainer, then forwards each call to it. Most methods return
 * silently when no Activity is known, and otherwise hand the call to the channel through
 * runOnUiThread. The channel code therefore runs on the main thread, and callbacks may arrive
 * after the method has returned. doChannelInit or onCreate must run first to record the activity
 * that later calls depend on. Lifecycle methods that take an Activity check and use that argument
 * instead.
 */
package com.gartavia.container;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

import com.gartavia.callback.JHCommonCb;
import com.gartavia.callback.OnAppExitCallBack;
import com.gartavia.callback.OnChannelLoginCallback;
import com.gartavia.callback.OnInitCallBack;
import com.gartavia.callback.OnLogoutCallBack;
import com.gartavia.callback.OnPayCallBack;
import com.gartavia.callback.OnShiMingCallBack;
import com.gartavia.juhesdk.JuHeSdk;
import com.gartavia.utils.JuHeGameData;
import com.gartavia.utils.JuHePayInfo;
import com.gartavia.utils.JuHeXmlTools;

import org.json.JSONObject;

public class JuHeSdkContainer {
	/**
	 * Created lazily by getInstance and then reused; because it is public, any caller can also
	 * read it directly.
	 */
	public static JuHeSdkContainer juHeSdkContainer = null;
	/**
	 * Set by doChannelInit (even to null) and by onCreate (only when non-null). It gates the
	 * channel calls, onActivityResult, onNewIntent and onRequestPermissionsResult.
	 */
	private Activity activity;

	/**
	 * Static and shared by the single instance. It stays null if the class lookup or instantiation
	 * below fails, and every forwarding call needs it to be non-null.
	 */
	private static IContainer iContainer;

	private JuHeSdkContainer() {

	}

	/**
	 * The instance is stored before the channel class is loaded. If loading fails, later calls
	 * return the same instance without trying again.
	 */
	public static JuHeSdkContainer getInstance() {
		if (juHeSdkContainer == null) {
			juHeSdkContainer = new JuHeSdkContainer();
			// Reads the XML through JuHeSdk's current activity, so that activity must already be
			// available when getInstance is first called.
			String channel_name = JuHeXmlTools.readXmlMsg(
					JuHeSdk.getInstance().getCurrentActivity(),
					"channel_config.xml", "Channel_Name");
			Log.d("kxd", "channel_name = " + channel_name);
			// The channel implementation is loaded by name from channel_config.xml
			Class<?> containerClass;
			try {
				// For example, Channel_Name "juhe" resolves to
				// com.gartavia.container.JuHeSdkContainer_juhe.
				containerClass = Class
						.forName("com.gartavia.container.JuHeSdkContainer_"
								+ channel_name);
				try {
					// A class that does not implement IContainer throws ClassCastException here;
					// it is not caught by the handlers below.
					iContainer = (IContainer) containerClass.newInstance();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		return juHeSdkContainer;
	}

	/**
	 * Runs on the caller's thread and skips the activity check, unlike the other channel calls.
	 */
	public String getChannelSdkVersion() {
		return iContainer.getChannelSdkVersion();
	}

	public void doChannelInit(final Activity activity,
							  final OnInitCallBack icb) {
		// Stored before the null check, so passing null clears the field, and later gated calls
		// then return without doing anything.
		this.activity = activity;
		if (activity == null) {
			return;
		}
		// runOnUiThread runs at once when already on the main thread and otherwise posts, so icb
		// may fire after this method returns.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				iContainer.doChannelInit(activity, icb);

			}
		});
	}

	public void doChannelLogin(final OnChannelLoginCallback lcb) {
		// When no activity has been recorded, the call is dropped and lcb is never invoked; the
		// same applies to the other gated methods.
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			public void run() {
				iContainer.doChannelLogin(lcb);
			}
		});
	}

	public void doChannelChooseServer(final String serverId,final OnChannelLoginCallback lcb) {
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			public void run() {
                iContainer.doChannelChooseServer(serverId,lcb);

			}
		});
	}

    public void doChannelAppExit(final OnAppExitCallBack exit) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                iContainer.doChannelAppExit(exit);
            }
        });
    }

    public void doChannelSwitchAccount(final OnLogoutCallBack logoutcb) {
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			public void run() {
				iContainer.doChannelSwitchAccount(logoutcb);
			}
		});
	}

	public void doChannelLogout(final OnLogoutCallBack logoutcb) {
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			public void run() {
				iContainer.doChannelLogout(logoutcb);
			}
		});
	}

	public void doChannelShowGameCenter() {
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			public void run() {
				iContainer.doChannelShowGameCenter();
			}
		});
	}

	public void doChannelShowFloat() {
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			public void run() {
				iContainer.doChannelShowFloat();
			}
		});
	}

    /**
     * Checks and posts on the Activity passed in, not the stored one, so it works before
     * doChannelInit.
     */
    public void doChannelShowFloat(final Activity activity) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                iContainer.doChannelShowFloat(activity);
            }
        });
    }
    public void doChannelShiMing(final int flag, final OnShiMingCallBack smcb) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                iContainer.doChannelShiMing(flag, smcb);
            }
        });
    }
	public void doChannelHideFloat() {
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			public void run() {
				iContainer.doChannelHideFloat();
			}
		});

	}

	public void doChannelPay(final JuHePayInfo payInfo, final OnPayCallBack pcb) {
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			public void run() {
				iContainer.doChannelPay(payInfo, pcb);
			}
		});
	}

	public void doChannelSubmitGameData(final JuHeGameData gameData,
	final String dataType) {
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			public void run() {
				iContainer.doChannelSubmitGameData(gameData, dataType);
			}
		});
	}

	public void doChannelExtendsApi(final int type, final JSONObject params,
			final JHCommonCb cb) {
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				iContainer.doChannelExtendsApi(type, params, cb);
			}
		});

	}

	/**
	 * Uses the stored activity, so results arriving before doChannelInit or onCreate are dropped.
	 */
	public void onActivityResult(final int requestCode,final int resultCode, final Intent data) {
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			public void run() {
				iContainer.onActivityResult( requestCode, resultCode, data);
			}
		});
	}
    /**
     * The lifecycle forwarders that take an Activity check that argument, which shadows the field,
     * and post on it.
     */
    public void onBackPressed(final Activity activity) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                iContainer.onBackPressed(activity);
            }
        });
    }
	public void onCreate(final Activity activity) {
		if (activity == null) {
			return;
		}
		// Unlike doChannelInit, a null argument leaves the previously stored activity untouched.
		this.activity = activity;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				iContainer.onCreate(activity);
			}
		});

	}
    public void onDestroy(final Activity activity) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                iContainer.onDestroy(activity);
            }
        });
    }

    /**
     * Intents are gated on the stored activity because no Activity is passed in.
     */
    public void onNewIntent(final Intent intent) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                iContainer.onNewIntent(intent);
            }
        });
    }
    public void onPause(final Activity activity) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                iContainer.onPause(activity);
            }
        });
    }
    public void onRestart(final Activity activity) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                iContainer.onRestart(activity);
            }
        });
    }
    public void onResume(final Activity activity) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                iContainer.onResume(activity);
            }
        });
    }
    public void onStart(final Activity activity) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                iContainer.onStart(activity);
            }
        });
    }
    public void onStop(final Activity activity) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                iContainer.onStop(activity);
            }
        });
    }
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        if (activity == null) {
        	// Logs whether the stored activity exists, so a permission result dropped for lack of
        	// an activity shows up in the log.
        	Log.d("kxd", "activity == null");
            return;
        }
        Log.d("kxd", "activity != null");
        activity.runOnUiThread(new Runnable() {
            public void run() {
                iContainer.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        });
    }
	/**
	 * Returns synchronously so the host can use the boolean. A null activity yields true without
	 * consulting the channel.
	 */
	public boolean dispatchKeyEvent(Activity activity, KeyEvent event) {
		if (activity == null) {
			return true;
		}
		return iContainer.dispatchKeyEvent(activity, event);
	}

}
