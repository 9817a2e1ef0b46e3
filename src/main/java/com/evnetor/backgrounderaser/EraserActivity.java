/*
 * Runs the background-eraser screen. One second after creation it decodes the image from the
 * launching Intent's data URI on a worker thread and fits it to the screen area. On success it
 * stacks a green-tinted copy and a DrawingView inside main_rel. Tool clicks go through onClick and
 * setSelected, which choose the DrawingView mode (0 zoom, 1 erase, 2 auto, 3 lasso, 4 restore),
 * the touch handling and the visible seek-bar panel, while the seek bars push shifted offset,
 * radius and threshold values into the view. Until the DrawingView exists, any click other than
 * back only shows a warning toast.
 */
package com.evnetor.backgrounderaser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.NetworkUtils;
import com.evnetor.backgrounderaser.util.AdsListener;
import com.evnetor.backgrounderaser.util.BannerFbUtils;
import com.evnetor.backgrounderaser.util.BannerUtils;
import com.evnetor.backgrounderaser.util.BitmapUtils;
import com.evnetor.backgrounderaser.util.CommonUtil;
import com.google.android.gms.ads.AdView;

public class EraserActivity extends Activity implements View.OnClickListener
{
	/**
	 * Opened in onCreate; TutorialDoneListener and TouchUpCallback both write "needForTut" = false
	 * into it with commit().
	 */
	SharedPreferences sharedpreferences;
	private static final String MyPREFERENCES = "MyPrefs";
	private SeekBar threshold_seekbar, offset_seekbar, offset_seekbar1,
			offset_seekbar2, radius_seekbar;
	/**
	 * Static, so it outlives an activity instance; it holds 1 or 2, onCreate resets it to 1, and
	 * changeBG flips it.
	 */
	public static int curBgType = 1;
	private RelativeLayout main_rel, outside_cut_lay, inside_cut_lay;
	private TextView txt_undo, txt_redo;
	private DrawingView drawingView;
	private View offset_seekbar_lay;
	private LinearLayout lay_threshold_seek, lay_offset_seek, lay_lasso_cut;
	/**
	 * sourceBitmap is written by the import worker thread and read on the UI thread in the dismiss
	 * listener; bitmap holds the last result of getFinalBitmap from a save.
	 */
	private Bitmap bitmap = null, sourceBitmap = null;
	private ImageView tbg_img, save_btn, back_btn, undo_btn,
			redo_btn;
	private ImageView btn_bg, imageView;
	/**
	 * Screen size in pixels, with height reduced by 120 dp in onCreate; they bound the imported
	 * image and the tiled background in changeBG.
	 */
	private int height, width;
	/**
	 * btnArr and tvArr are index-aligned (0 auto, 1 erase, 2 restore, 3 lasso, 4 zoom);
	 * setSelected colours tvArr[i] by the match found at btnArr[i].
	 */
	private View btnArr[] = new View[5];
	private TextView tvArr[] = new TextView[5], headertext;
	/**
	 * Set by the import thread when decoding fails; the progress dialog's dismiss listener reads
	 * it to choose between the error toast with finish() and setImageBitmap().
	 */
	private boolean showDialog = false;
	private AdView adViewAdmob;
	private com.facebook.ads.AdView adViewFb;
	public static Uri selectedImageUri;
	/**
	 * Kept as a field so onDestroy can remove the exact instance that onCreate posted.
	 */
	private final LaunchRunnable launchRunnable = new LaunchRunnable();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_eraser);
		initUI();
		sharedpreferences = getSharedPreferences(MyPREFERENCES,
				Context.MODE_PRIVATE);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		height = displayMetrics.heightPixels;
		width = displayMetrics.widthPixels;
		// The box the image must fit is the full width but 120 dp less than the screen height.
		height -= ImageUtils.dpToPx(this, 120);
		// Needed because the static value may still be 2 from an earlier instance, while the
		// tbg_img background starts as the type-1 pattern.
		curBgType = 1;
		// The import waits 1000 ms, so the layout and tbg_img exist before the image is loaded and
		// sized. onDestroy cancels it if the screen goes first.
		main_rel.postDelayed(launchRunnable, 1000);
		addBannerAds();
	}
	private void addBannerAds()
	{
		// Without a connection no banner is requested and the banner container is left as the
		// layout defines it.
		if (NetworkUtils.isConnected())
		{
			final RelativeLayout layoutBannerAds = findViewById(R.id.layoutBannerAds);
			layoutBannerAds.setVisibility(View.VISIBLE);
			// The Facebook banner is tried first; only its failure triggers the AdMob request, and
			// if that fails too the container is hidden.
			adViewFb = BannerFbUtils
					.addBanner(
							this,
							layoutBannerAds,
							"YOUR_FB_PLACEMENT_ID",
							new AdsListener()
							{

								@Override
								public void onAdFailed()
								{
									super.onAdFailed();
									// fall back to an AdMob banner
									RelativeLayout.LayoutParams layLp = (RelativeLayout.LayoutParams) layoutBannerAds
											.getLayoutParams();
									layLp.setMargins(
											0, 0, 0, 0);
									layoutBannerAds.setLayoutParams(layLp);
									adViewAdmob = BannerUtils.addBanner(
											EraserActivity.this,
											layoutBannerAds,
											new AdsListener()
											{
												@Override
												public void onAdFailed()
												{
													super.onAdFailed();
													layoutBannerAds.setVisibility(View.GONE);
												}
											});
								}
							});
		}
	}

	/**
	 * Sets the same state as the auto_btn_lay click: auto button highlighted, touch clearing on,
	 * any zoom listener removed from main_rel, mode 2.
	 */
	private void setDefaultAutoMode()
	{
		setSelected(R.id.auto_btn);// auto_btn by default
		drawingView.enableTouchClear(true);// enable touch clear by default
		main_rel.setOnTouchListener(null);
		drawingView.setMODE(2);
		drawingView.invalidate();
	}

	private void initUI()
	{
		offset_seekbar_lay = findViewById(R.id.offset_seekbar_lay);
		headertext = findViewById(R.id.headertext);
		main_rel = findViewById(R.id.main_rel);
		lay_threshold_seek = findViewById(R.id.lay_threshold_seek);
		lay_offset_seek = findViewById(R.id.lay_offset_seek);
		lay_lasso_cut = findViewById(R.id.lay_lasso_cut);
		inside_cut_lay = findViewById(R.id.inside_cut_lay);
		outside_cut_lay = findViewById(R.id.outside_cut_lay);
		undo_btn = findViewById(R.id.btn_undo);
		redo_btn = findViewById(R.id.btn_redo);
		back_btn = findViewById(R.id.btn_back);
		save_btn = findViewById(R.id.save_image_btn);
		btn_bg = findViewById(R.id.btn_bg);
		tbg_img = findViewById(R.id.tbg_img);
		txt_undo = findViewById(R.id.txt_undo);
		txt_redo = findViewById(R.id.txt_redo);
		findViewById(R.id.btnHelp).setOnClickListener(this);
		back_btn.setOnClickListener(this);
		undo_btn.setOnClickListener(this);
		redo_btn.setOnClickListener(this);
		// They stay disabled until the DrawingView's UndoRedoListener reports a non-empty stack
		// via setBGDrawable.
		undo_btn.setEnabled(false);
		redo_btn.setEnabled(false);
		save_btn.setOnClickListener(this);
		btn_bg.setOnClickListener(this);
		findViewById(R.id.btn_bg_lay).setOnClickListener(this);
		findViewById(R.id.auto_btn_lay).setOnClickListener(this);
		findViewById(R.id.erase_btn_lay).setOnClickListener(this);
		findViewById(R.id.restore_btn_lay).setOnClickListener(this);
		findViewById(R.id.lasso_btn_lay).setOnClickListener(this);
		findViewById(R.id.zoom_btn_lay).setOnClickListener(this);
		inside_cut_lay.setOnClickListener(this);
		outside_cut_lay.setOnClickListener(this);
		// The order here must match tvArr below, since setSelected pairs them by index.
		btnArr[0] = findViewById(R.id.auto_btn);
		btnArr[1] = findViewById(R.id.erase_btn);
		btnArr[2] = findViewById(R.id.restore_btn);
		btnArr[3] = findViewById(R.id.lasso_btn);
		btnArr[4] = findViewById(R.id.zoom_btn);
		tvArr[0] = findViewById(R.id.txt_auto);
		tvArr[1] = findViewById(R.id.txt_erase);
		tvArr[2] = findViewById(R.id.txt_restore);
		tvArr[3] = findViewById(R.id.txt_lasso);
		tvArr[4] = findViewById(R.id.txt_zoom);
		offset_seekbar = findViewById(R.id.offset_seekbar);
		offset_seekbar1 = findViewById(R.id.offset_seekbar1);
		offset_seekbar2 = findViewById(R.id.offset_seekbar2);
		// One listener serves all three offset bars because each maps progress to an offset the
		// same way (progress - 150).
		OffsetSeekListener offsetsl = new OffsetSeekListener();
		offset_seekbar.setOnSeekBarChangeListener(offsetsl);
		offset_seekbar1.setOnSeekBarChangeListener(offsetsl);
		offset_seekbar2.setOnSeekBarChangeListener(offsetsl);
		radius_seekbar = findViewById(R.id.radius_seekbar);
		radius_seekbar.setOnSeekBarChangeListener(new RadiusSeekListener());
		threshold_seekbar = findViewById(R.id.threshold_seekbar);
		threshold_seekbar.setOnSeekBarChangeListener(new ThresholdSeekListener());
	}

	@Override
	public void onClick(View v)
	{
		// only the back button works before an image has been loaded
		if (drawingView != null || v.getId() == R.id.btn_back)
			switch (v.getId())
			{
			case R.id.btnHelp:
				CommonUtil.showByBrowser(this,
						"https://guide.example/");
				break;
			// The progress dialog is shown on the UI thread, the redo itself is posted back to the
			// UI thread, and the worker sleeps 500 ms before dismissing, so the dialog stays up
			// for about half a second.
			case R.id.btn_redo:
				final ProgressDialog ringProgressDialog1 = ProgressDialog
						.show(this,
								"",
								getString(R.string.redoing) +
										"...",
								true);
				ringProgressDialog1.setCancelable(false);
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						try
						{
							// The DrawingView is changed through runOnUiThread because Android
							// views may only be touched on the UI thread.
							runOnUiThread(new RedoRunnable());
							Thread.sleep(500);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						// Reached after the sleep or after any exception, so the non-cancelable
						// dialog is always dismissed.
						ringProgressDialog1.dismiss();
					}

					class RedoRunnable implements Runnable
					{

						@Override
						public void run()
						{
							drawingView.redoChange();

						}

					}

				}).start();
				break;
			// Same pattern as redo: dialog, undo posted to the UI thread, 500 ms pause, dismiss.
			case R.id.btn_undo:
				final ProgressDialog ringProgressDialog = ProgressDialog
						.show(this,
								"",
								getString(R.string.undoing) +
										"...",
								true);
				ringProgressDialog.setCancelable(false);
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						try
						{
							runOnUiThread(new UndoRunnable());
							Thread.sleep(500);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						ringProgressDialog.dismiss();
					}

					class UndoRunnable implements Runnable
					{

						@Override
						public void run()
						{
							drawingView.undoChange();
						}

					}

				}).start();
				break;

			case R.id.btn_back:
				leave_page_alert();
				break;

			case R.id.save_image_btn:
				// A null result ends the activity without opening the next screen.
				bitmap = drawingView.getFinalBitmap();
				if (null != bitmap)
				{
					// The result goes through saveEraserTemp rather than the Intent, which carries
					// no extras.
					BitmapUtils.saveEraserTemp(bitmap);
					startActivity(new Intent(this, FeatherActivity.class));
				}
				else
				{
					finish();
				}
				break;

			// The button and its surrounding layout both toggle the preview background.
			case R.id.btn_bg_lay:
			case R.id.btn_bg:
				changeBG();
				break;
			case R.id.erase_btn_lay:
				setSelected(R.id.erase_btn);
				// Removing main_rel's listener drops any MultiTouchListener set by zoom, so pan
				// and zoom stop while erasing.
				drawingView.enableTouchClear(true); // can touch clear
				main_rel.setOnTouchListener(null);
				drawingView.setMODE(1);
				drawingView.invalidate();
				break;

			case R.id.auto_btn_lay:
				setSelected(R.id.auto_btn);
				drawingView.enableTouchClear(true);
				main_rel.setOnTouchListener(null);
				drawingView.setMODE(2);
				drawingView.invalidate();
				break;

			case R.id.restore_btn_lay:
				setSelected(R.id.restore_btn);
				drawingView.enableTouchClear(true);
				main_rel.setOnTouchListener(null);
				drawingView.setMODE(4);
				drawingView.invalidate();
				break;

			case R.id.lasso_btn_lay:
				// Lasso also reveals offset_seekbar_lay, and the inside and outside cut choices
				// below keep it visible.
				offset_seekbar_lay.setVisibility(View.VISIBLE);
				setSelected(R.id.lasso_btn);
				drawingView.enableTouchClear(true);
				main_rel.setOnTouchListener(null);
				drawingView.setMODE(3);
				drawingView.invalidate();
				break;

			case R.id.outside_cut_lay:
				offset_seekbar_lay.setVisibility(View.VISIBLE);
				// Outside cut turns inside cut off; the chosen option gets the bg_inoutside
				// highlight and the other loses its background.
				drawingView.enableInsideCut(false);
				// Any running animation on both option layouts is stopped before the highlight
				// changes.
				inside_cut_lay.clearAnimation();
				outside_cut_lay.clearAnimation();

				outside_cut_lay
						.setBackgroundResource(R.drawable.bg_inoutside);
				inside_cut_lay.setBackgroundResource(0);
				break;

			case R.id.inside_cut_lay:
				offset_seekbar_lay.setVisibility(View.VISIBLE);
				drawingView.enableInsideCut(true);
				inside_cut_lay.clearAnimation();
				outside_cut_lay.clearAnimation();

				inside_cut_lay
						.setBackgroundResource(R.drawable.bg_inoutside);
				outside_cut_lay.setBackgroundResource(0);
				break;
			case R.id.zoom_btn_lay:

				// Zoom turns touch clearing off and gives touches to a fresh MultiTouchListener on
				// main_rel, so main_rel's scale can change; setSelected later passes that scale to
				// updateOnScale.
				drawingView.enableTouchClear(false);
				MultiTouchListener multiTouchListener = new MultiTouchListener();
				main_rel.setOnTouchListener(multiTouchListener);
				setSelected(R.id.zoom_btn);

				drawingView.setMODE(0);
				drawingView.invalidate();

				break;
			}
		else
		{
			// Reached when no image has been loaded yet and the click was not the back button.
			Toast.makeText(
					this,
					getResources().getString(R.string.import_img_warning),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Implements all three animation callbacks as no-ops.
	 */
	class EmptyAnimationListener implements Animation.AnimationListener
	{
		@Override
		public void onAnimationEnd(Animation animation)
		{
		}

		@Override
		public void onAnimationRepeat(Animation animation)
		{
		}

		@Override
		public void onAnimationStart(Animation animation)
		{
		}

	}

	/**
	 * Stores "needForTut" = false synchronously with commit(), then closes the activity.
	 */
	class TutorialDoneListener implements DialogInterface.OnClickListener
	{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			SharedPreferences.Editor editor = sharedpreferences.edit();
			editor.putBoolean("needForTut", false);
			editor.commit();
			finish();
		}
	}

	/**
	 * Type 1 to 2 draws tbg2 tiled to width x height as the image over the background; type 2 to 1
	 * clears the image so the repeat_background shows. The button always previews the other
	 * pattern.
	 */
	private void changeBG()
	{
		if (curBgType == 1)
		{
			curBgType = 2;
			tbg_img.setImageBitmap(null);
			Bitmap srcBitmap = ImageUtils.getTiledBitmap(this,
					R.drawable.tbg2, width, height);
			tbg_img.setImageBitmap(srcBitmap);
			btn_bg.setImageResource(R.drawable.tbg1);
		}
		else if (curBgType == 2)
		{
			curBgType = 1;
			tbg_img.setImageBitmap(null);
			tbg_img.setBackgroundResource(R.drawable.repeat_background);

			btn_bg.setImageResource(R.drawable.tbg2);

		}
	}

	private void importImageFromUri(Uri selectedImageUri)
	{
		EraserActivity.selectedImageUri = selectedImageUri;
		// Reset for this import, so a failure flag from an earlier import cannot carry over.
		showDialog = false;

		final ProgressDialog ringProgressDialog = ProgressDialog.show(this,
				"", getResources().getString(R.string.importing_image), true);
		ringProgressDialog.setCancelable(false);
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// The longer screen side is the decode bound; for width 1080 and height 1800
					// the image is resampled with maxbound 1800.
					int maxbound = width > height ? width : height;
					sourceBitmap = ImageUtils.getResampleImageBitmap(selectedImageUri,
							EraserActivity.this,
							maxbound);

					Log.i("texting", sourceBitmap.getWidth() + " " + width
							+
							" Resizing Image "
							+
							(sourceBitmap.getWidth() > width || sourceBitmap
									.getHeight() > height) + " "
							+ sourceBitmap.getHeight() + " " + height);
					// Resizes when either side overflows the box or both sides are smaller. In a
					// 1080x1800 box, 1200x1500 is resized (too wide), 900x1500 is resized (both
					// smaller), and 1080x1500 is kept as is (width not smaller).
					if (sourceBitmap.getWidth() > width
							|| sourceBitmap.getHeight() > height
							|| (sourceBitmap.getWidth() < width && sourceBitmap
									.getHeight() < height))
					{
						sourceBitmap = ImageUtils.resizeBitmap(sourceBitmap,
								width, height);
					}

					if (sourceBitmap == null)
						showDialog = true;
					// Holds the progress dialog for one more second after a successful decode.
					Thread.sleep(1000);
				}
				catch (OutOfMemoryError e)
				{
					e.printStackTrace();
					showDialog = true;
					ringProgressDialog.dismiss();
				}
				catch (Exception e)
				{
					e.printStackTrace();
					showDialog = true;
					ringProgressDialog.dismiss();
				}
				ringProgressDialog.dismiss();

			}
		}).start();
		// Runs on the UI thread when the worker dismisses the dialog, and reads showDialog set by
		// the worker to decide the outcome.
		ringProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{

			@Override
			public void onDismiss(DialogInterface dialog)
			{
				if (showDialog)
				{
					Toast.makeText(
							EraserActivity.this,
							getResources().getString(R.string.import_error),
							Toast.LENGTH_SHORT).show();
					finish();
				}
				else
				{
					setImageBitmap();
				}
			}
		});

	}

	private void setImageBitmap()
	{
		// drawingView is assigned first, so the setProgress calls below already reach it through
		// the seek-bar listeners.
		drawingView = new DrawingView(EraserActivity.this);
		imageView = new ImageView(EraserActivity.this);
		drawingView.setImageBitmap(sourceBitmap);
		imageView.setImageBitmap(getGreenLayerBitmap(sourceBitmap));
		// The view starts in mode 0 with touch clearing off, but no tool is highlighted and
		// main_rel has no zoom listener until a button is pressed.
		drawingView.enableTouchClear(false);
		drawingView.setMODE(0);
		drawingView.invalidate();
		// setProgress fires onProgressChanged: offset 225 - 150 = 75 and radius 18 + 2 = 20. The
		// threshold listener acts only in onStopTrackingTouch, so progress 20 is not sent to the
		// view here.
		offset_seekbar.setProgress(225);
		radius_seekbar.setProgress(18);
		threshold_seekbar.setProgress(20);

		// Clears earlier content and any zoom scale so the new views start unscaled.
		main_rel.removeAllViews();
		main_rel.setScaleX(1);
		main_rel.setScaleY(1);
		// The green layer is added first, so it sits under the DrawingView; it stays hidden except
		// in restore mode.
		main_rel.addView(imageView, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		main_rel.addView(drawingView, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		drawingView.invalidate();
		imageView.setVisibility(View.GONE);

		// Each callback passes the stack count and picks the active icon when flag is true or the
		// inactive one when it is false; the flag also sets the button's enabled state.
		drawingView.setUndoRedoListener(new DrawingView.UndoRedoListener()
		{

			@Override
			public void enableUndo(boolean flag, int count)
			{
				if (flag)
					setBGDrawable(txt_undo, count, undo_btn,
							R.drawable.ic_undo, flag);
				else
					setBGDrawable(txt_undo, count, undo_btn,
							R.drawable.ic_undo_1, flag);
			}

			@Override
			public void enableRedo(boolean flag, int count)
			{
				if (flag)
					setBGDrawable(txt_redo, count, redo_btn,
							R.drawable.ic_redo, flag);
				else
					setBGDrawable(txt_redo, count, redo_btn,
							R.drawable.ic_redo_1, flag);
			}
		});
		sourceBitmap.recycle();
		drawingView.setActionListener(new DrawingView.ActionListener()
		{
			@Override
			public void onActionCompleted(final int actionId)
			{
				runOnUiThread(new Runnable()
				{
					public void run()
					{
					}
				});
			}

			@Override
			public void onAction(final int actionId)
			{
				runOnUiThread(new Runnable()
				{
					public void run()
					{

					}
				});
			}
		});
	}

	/**
	 * Posts the update with runOnUiThread, so it can be called from any thread; it sets the icon,
	 * enabled state and count text together.
	 */
	public void setBGDrawable(final TextView text, final int count,
			final ImageView view, final int resId, final boolean flag)
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				view.setBackgroundResource(resId);
				view.setEnabled(flag);
				text.setText(String.valueOf(count));

			}
		});
	}

	/**
	 * Copies the bitmap in its own config, then fills the whole canvas with green at alpha 80 of
	 * 255 (about 31%). A white pixel becomes about (175, 255, 175), since 255 x (1 - 80/255) =
	 * 175.
	 */
	public Bitmap getGreenLayerBitmap(Bitmap bitmap)
	{
		// Create empty bitmap of the same size
		Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), bitmap.getConfig());

		// create our canvas
		Canvas canvas = new Canvas(newBitmap);

		Paint paint = new Paint();
		// set to green
		paint.setColor(Color.GREEN);

		// overlay alpha value
		paint.setAlpha(80);

		// Draw original photo to canvas
		canvas.drawBitmap(bitmap, 0f, 0f, null);

		// overlay green layer with given alpha
		canvas.drawPaint(paint);
		return newBitmap;
	}

	/**
	 * Needs drawingView and imageView to exist, which the onClick guard ensures. Offset bars are
	 * set to getOffset() + 150, the inverse of OffsetSeekListener, so an offset of 75 shows as
	 * progress 225 and writes the same value back.
	 */
	public void setSelected(int resid)
	{
		for (int i = 0; i < btnArr.length; i++)
			if (btnArr[i].getId() == resid)
			{
				btnArr[i].setSelected(true);
				tvArr[i].setTextColor(ContextCompat.getColor(this,
						R.color.border_blue));
			}
			else
			{
				btnArr[i].setSelected(false);
				tvArr[i].setTextColor(ContextCompat.getColor(this,
						R.color.text_color));
			}
		if (resid == R.id.erase_btn)
		{
			offset_seekbar.setProgress(drawingView.getOffset() + 150);
			lay_offset_seek.setVisibility(View.VISIBLE);
			lay_threshold_seek.setVisibility(View.GONE);
			lay_lasso_cut.setVisibility(View.GONE);
			headertext.setText(getResources().getString(R.string.erase));
		}
		if (resid == R.id.auto_btn)
		{
			offset_seekbar1.setProgress(drawingView.getOffset() + 150);
			lay_offset_seek.setVisibility(View.GONE);
			lay_threshold_seek.setVisibility(View.VISIBLE);
			lay_lasso_cut.setVisibility(View.GONE);
			headertext.setText(getResources().getString(R.string.auto));
		}
		if (resid == R.id.lasso_btn)
		{
			offset_seekbar2.setProgress(drawingView.getOffset() + 150);
			lay_offset_seek.setVisibility(View.GONE);
			lay_threshold_seek.setVisibility(View.GONE);
			lay_lasso_cut.setVisibility(View.VISIBLE);
			headertext.setText(getResources().getString(R.string.lasso));

		}
		if (resid == R.id.restore_btn)
		{
			offset_seekbar.setProgress(drawingView.getOffset() + 150);
			lay_offset_seek.setVisibility(View.VISIBLE);
			lay_threshold_seek.setVisibility(View.GONE);
			lay_lasso_cut.setVisibility(View.GONE);
			headertext.setText(getResources().getString(R.string.restore));
		}
		if (resid == R.id.zoom_btn)
		{
			lay_offset_seek.setVisibility(View.GONE);
			lay_threshold_seek.setVisibility(View.GONE);
			lay_lasso_cut.setVisibility(View.GONE);
			headertext.setText(getResources().getString(R.string.zoom));
		}
		// The green-tinted copy under the DrawingView is visible only in restore mode.
		if (resid == R.id.restore_btn)
		{
			imageView.setVisibility(View.VISIBLE);
		}
		else
			imageView.setVisibility(View.GONE);
		// Every tool except zoom passes main_rel's current scale, as left by zooming, to the
		// DrawingView.
		if (resid != R.id.zoom_btn)
		{
			drawingView.updateOnScale(main_rel.getScaleX());
		}

	}

	/**
	 * On touch-up it shows the non-cancelable instruction dialog; OK stores "needForTut" = false,
	 * dismisses it and closes the activity.
	 */
	class TouchUpCallback implements MultiTouchListener.TouchCallbackListener
	{
		@Override
		public void onTouchUpCallback(View view)
		{
			final Dialog dialog = new Dialog(EraserActivity.this);
			dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.instructiondialog);
			dialog.setCancelable(false);
			Button ok = dialog.findViewById(R.id.ok);
			ok.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					SharedPreferences.Editor editor = sharedpreferences
							.edit();
					editor.putBoolean("needForTut", false);
					editor.commit();
					dialog.dismiss();
					finish();
				}
			});

			dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
			dialog.show();

		}

		@Override
		public void onTouchCallback(View view)
		{
		}

	}

	@Override
	public void onBackPressed()
	{
		leave_page_alert();

	}

	/**
	 * Applies the threshold only when the drag ends, as progress + 10 (progress 20 gives 30), then
	 * calls updateThreshHold; calls to setProgress in code do not fire it.
	 */
	class ThresholdSeekListener implements SeekBar.OnSeekBarChangeListener
	{

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser)
		{

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar)
		{

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar)
		{
			if (drawingView != null)
			{
				drawingView.setThreshold(seekBar.getProgress() + 10);
				drawingView.updateThreshHold();
			}
		}

	}

	/**
	 * Maps progress to offset as progress - 150, so 150 gives 0, 225 gives 75 and 100 gives -50,
	 * and redraws on every change.
	 */
	class OffsetSeekListener implements SeekBar.OnSeekBarChangeListener
	{

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser)
		{
			if (drawingView != null)
			{
				drawingView.setOffset(progress - 150);
				drawingView.invalidate();
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar)
		{

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar)
		{
		}

	}

	/**
	 * Radius is progress + 2, so progress 0 still gives a radius of 2 and 18 gives 20.
	 */
	class RadiusSeekListener implements SeekBar.OnSeekBarChangeListener
	{

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser)
		{
			if (drawingView != null)
			{
				drawingView.setRadius(progress + 2);
				drawingView.invalidate();
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar)
		{

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar)
		{
		}
	}

	/**
	 * Both bitmaps are recycled and cleared here, a pending import is cancelled, and the ad views
	 * are destroyed before the activity.
	 */
	@Override
	protected void onDestroy()
	{
		main_rel.removeCallbacks(launchRunnable);
		BannerFbUtils.destroy(adViewFb);
		BannerUtils.destroy(adViewAdmob);
		if (sourceBitmap != null)
		{
			sourceBitmap.recycle();
			sourceBitmap = null;
		}
		if (bitmap != null)
		{
			bitmap.recycle();
			bitmap = null;
		}
		super.onDestroy();

	}

	/**
	 * Puts up the repeating background, then imports the Intent's data URI; a null URI goes to the
	 * decoder and ends in the error path if it throws.
	 */
	class LaunchRunnable implements Runnable
	{
		@Override
		public void run()
		{
			tbg_img.setBackgroundResource(R.drawable.repeat_background);
			importImageFromUri(getIntent().getData());
		}
	}

	/**
	 * Asks for confirmation before leaving; "no" only closes the dialog, "yes" finishes the
	 * activity.
	 */
	public void leave_page_alert()
	{
		int THEME;
		// From API 14 the device-default dialog theme is used, otherwise the Holo dialog theme.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{
			THEME = android.R.style.Theme_DeviceDefault_Dialog_NoActionBar;
		}
		else
		{
			THEME = android.R.style.Theme_Holo_Dialog_NoActionBar;
		}
		new AlertDialog.Builder(this, THEME)
				.setMessage(getResources().getString(R.string.leave_page_msg))
				.setNegativeButton(getResources().getString(R.string.no),
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog,
									int which)
							{
								dialog.cancel();
							}
						})
				.setPositiveButton(getResources().getString(R.string.yes),
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog,
									int which)
							{
								// finish() only schedules the close, so the dialog is still
								// cancelled right after.
								finish();
								dialog.cancel();
							}
						})
				.create()
				.show();
	}
}
