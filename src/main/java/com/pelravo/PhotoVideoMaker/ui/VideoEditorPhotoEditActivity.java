/*
 * Lets the user edit photos one at a time: either a single image shared in by intent, or a list of
 * items passed in and returned once edited. Each photo is built from stacked image, sticker,
 * overlay and effect layers over a background panel, with an optional border and caption, and then
 * captured from rootLayer into a file. A three-level flipper drives the tools: picking a group
 * fills toolItems, picking a tool fills imageUris from bundled resources or a remote request, and
 * picking an entry adds a layer or changes the background or border. layerItems is the shared
 * state behind the drag-sort layer list and the child order of panelContainer, and
 * LayerReorderTask re-sorts and restacks them after each add or drop. isDoneMode records whether
 * there are unsaved edits, which decides whether saving captures first and whether leaving asks
 * for confirmation.
 */
package com.pelravo.PhotoVideoMaker.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import com.jpardogo.android.googleprogressbar.library.GoogleProgressBar;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pelravo.PhotoVideoMaker.R;
import com.pelravo.PhotoVideoMaker.ResourceIds;
import com.pelravo.PhotoVideoMaker.VideoEditorApplication;
import com.pelravo.PhotoVideoMaker.adapter.AdapterCallbacks;
import com.pelravo.PhotoVideoMaker.adapter.GroupAdapter;
import com.pelravo.PhotoVideoMaker.adapter.MiniLayerAdapter;
import com.pelravo.PhotoVideoMaker.adapter.PhotoLevelAdapter;
import com.pelravo.PhotoVideoMaker.adapter.VideoItemAdapter;
import com.pelravo.PhotoVideoMaker.model.VideoEditorMImageUri;
import com.pelravo.PhotoVideoMaker.model.VideoEditorMiniLayerItem;
import com.pelravo.PhotoVideoMaker.model.VideoEditorStampImageOb;
import com.pelravo.PhotoVideoMaker.tool.BitmapUtil;
import com.pelravo.PhotoVideoMaker.tool.VideoEngineService;
import com.pelravo.PhotoVideoMaker.widget.ColorPickerDialog;
import com.pelravo.PhotoVideoMaker.widget.StickerView;
import com.pelravo.adv.more.ui.AdCache;
import com.pelravo.adv.more.ui.AdToast;
import com.pelravo.adv.more.ui.VAdGui;
import com.pelravo.mediaselect.bean.VideoItem;
import com.pelravo.qlib.SuccessToast;
import com.pelravo.qlib.ToastUtil;
import com.pelravo.qlib.coolviews.MovieCreatorSlider;
import com.pelravo.qlib.dragsort.MovieCreatorDragSortListView;
import com.pelravo.qlib.progress.MovieCreatorNumberProgressBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.SpacingItemDecoration;
import unnamed.DensityUtil;
import unnamed.ActionItem;
import unnamed.QuickActionPopup;
import unnamed.ViewFlipperController;
import cz.msebera.android.httpclient.Header;
import unnamed.CaptionDialog;
import unnamed.PaintDialog;
import unnamed.RateDialog;
import unnamed.ExitConfirmDialog;
import unnamed.ImagePreviewDialog;
import unnamed.HttpHelper;
import unnamed.BlurUtil;
import unnamed.ResIds;
import unnamed.PrefUtil;
import unnamed.Constants;
import unnamed.AppUtils;
import unnamed.AdLog;
import unnamed.AdPrefs;
import unnamed.StringUtils;

public class VideoEditorPhotoEditActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Tag passed to AdLog for this screen's debug and error lines.
	 */
	private String logTag = this.getClass().getName();
	/**
	 * Level-1 tool entries, rebuilt by the load* methods on each group pick. Back navigation also
	 * checks whether this list is empty to decide whether a level-1 page exists to return to.
	 */
	private ArrayList<VideoEditorStampImageOb> toolItems = new ArrayList<VideoEditorStampImageOb>();
	/**
	 * Top-level group entries, filled by loadGroups and shown by groupAdapter.
	 */
	private ArrayList<VideoEditorStampImageOb> groupItems = new ArrayList<VideoEditorStampImageOb>();
	/**
	 * Level-2 entries for the current tool, shared with level2Adapter and handed to CaptionDialog.
	 * Fixed entries go at the front, remote results are appended after them, and the list is
	 * cleared on every group or tool change.
	 */
	private ArrayList<VideoEditorMImageUri> imageUris = new ArrayList<VideoEditorMImageUri>();
	/**
	 * Remembers that the user collapsed the layer list, so showToolbar does not reopen it after a
	 * capture.
	 */
	private boolean layerListHidden = false;
	/**
	 * Set only when hideToolbar actually hid a visible flipper, so showToolbar restores the
	 * flipper only in that case.
	 */
	private boolean toolbarHidden = false;
	private GoogleProgressBar circularProgress;
	private LinearLayout saveProgressLayout;
	/**
	 * Reference to this activity, assigned in init and used as the context for dialogs, toasts and
	 * animations.
	 */
	private VideoEditorPhotoEditActivity activity;
	private ViewFlipperController flipperController;
	/**
	 * The tool picked last. Clicks on level-2 entries branch on this value.
	 */
	private Constants.EditMode editMode;
	/**
	 * The group picked last. The back-flip button checks it for BACKGROUND, which has no level-1
	 * page.
	 */
	private Constants.GroupType groupType;
	
	//more options
	private ToggleButton optionToggle;
	/**
	 * Panel holding the opacity and margin sliders. optionToggle slides it in and out.
	 */
	private LinearLayout optionToolLayout;
	private MovieCreatorSlider opacitySlider;
	private MovieCreatorSlider marginHeightSlider;
	private MovieCreatorSlider marginWidthSlider;
	private MovieCreatorNumberProgressBar loaderProgress;
	
	//layer list controls
	private ToggleButton layerToggle;
	/**
	 * Layer entries, bottom first. Restacking calls bringToFront in list order, so the last entry
	 * is drawn on top. In non-pro mode, order values 2 and 3 mark the single overlay and effect
	 * layers, which sorting keeps above ordinary layers.
	 */
	private List<VideoEditorMiniLayerItem> layerItems = new ArrayList<VideoEditorMiniLayerItem>();
	private MiniLayerAdapter layerAdapter;
	private MovieCreatorDragSortListView layerListView;
	private VideoItemAdapter videoItemAdapter;
	private ArrayList<VideoItem> videoItems = new ArrayList<VideoItem>();
	/**
	 * Index into videoItems of the item on screen. CaptureTask writes the saved file's Uri back to
	 * this slot.
	 */
	private int currentVideoIndex = 0;
	/**
	 * Index that loadNextItem will load. Item clicks set it, and the save button sets it to
	 * currentVideoIndex + 1.
	 */
	private int nextVideoIndex = 0;
	/**
	 * Source Uri of the latest image. For camera capture it is set to the output file before the
	 * camera launches, and it is read back when request code 2 returns.
	 */
	private Uri imageUri = null;
	
	//paint tool
	private PaintDialog paintTool;
	/**
	 * Non-pro overlay layer. Only one exists at a time, and a new pick removes the old one from
	 * panelContainer first.
	 */
	private StickerView backgroundOverlayLayer;
	/**
	 * Non-pro effect layer, replaced on each pick just like the overlay.
	 */
	private StickerView effectsLayer;
	/**
	 * List entry for backgroundOverlayLayer, with order 2. addLayerItem inserts new layers below
	 * it.
	 */
	private VideoEditorMiniLayerItem backgroundOverlayItem;
	/**
	 * List entry for effectsLayer, with order 3. New layers go below it when there is no overlay.
	 */
	private VideoEditorMiniLayerItem effectLayerItem;
	private ImageView backFlipButton;
	private FrameLayout rootLayer;
	private FrameLayout bgLayer;
	private FrameLayout panelContainer;
	
	//camera, gallery buttons
	private Button cameraButton;
	private Button albumButton;
	private Button backVideoEditorButton;
	/**
	 * Orientation-fixed bitmap of the background photo, set only for background loads. It is the
	 * source for the blur background.
	 */
	private Bitmap originalBitmap;
	
	//background panel
	private LinearLayout bgPanel;
	private FrameLayout borderPanel;
	private ImageView previewImage;
	
	//caption
	private TextView captionView;
	private StickerView lastImageLayer;
	//save button
	private Button saveButton;
	/**
	 * True when there are no unsaved edits. Edits set it false through setSaveIconState(false),
	 * and a successful save or a new item sets it back to true.
	 */
	private boolean isDoneMode = true;
	/**
	 * One colour shared by the background panel, the border tint and the caption background.
	 */
	private int borderColor = Color.WHITE;
	private ViewFlipper viewFlipper;
	private ExitConfirmDialog exitDialog;
	/**
	 * Position in layerItems of the selected layer. The opacity slider changes this layer.
	 */
	private int currentLayerIndex = 0;
	
	/**
	 * Border drawable ids, collected in reflection field order. A level-2 entry at position p > 0
	 * uses borderResIds[p - 1], so thumbnails and borders must list in matching order.
	 */
	private List<Integer> borderResIds = new ArrayList<Integer>();
	/**
	 * True while a border drawable is set on borderPanel. Colour changes re-tint the border only
	 * when this is true.
	 */
	private boolean borderApplied = false;
	/**
	 * Read from preferences in init. When true, layers are not sorted by order value, and overlay
	 * and effect picks stack as ordinary layers.
	 */
	private boolean proMode;
	// Counts list changes, so a remote response that arrives after another tool was chosen is dropped.
	private int remoteImagesRequest = 0;
	
	/**
	 * Switches the save button icon and records the state. true means nothing is unsaved (done
	 * icon), and false means edits exist (save icon). The save button and the item list use this
	 * flag to decide between capturing and moving on.
	 */
	public void setSaveIconState(boolean isDoneIcon) {
		isDoneMode = isDoneIcon;
		if (isDoneIcon) {
			saveButton.setBackgroundResource(R.drawable.ic_action_done);	
		} else {
			saveButton.setBackgroundResource(R.drawable.videoeditor_btn_op_save_photo);
		}
	}
	
	public int getCurrentLayerIndex() {
		return currentLayerIndex;
	}

	public void setCurrentLayerIndex(int currentLayerIndex) {
		this.currentLayerIndex = currentLayerIndex;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videoeditor_activity_editor);
		init();
	}
	
	/**
	 * Sets equal top and bottom margins on rootLayer so it becomes square inside bgLayer. For
	 * example, a 1080x1920 bgLayer gives (1920 - 1080) / 2 = 420 px of margin at top and bottom.
	 * Side margins are set to 0 here. A layout wider than it is tall gives a negative value. The
	 * method needs measured sizes, so it is called after an image has loaded.
	 */
	public void fixResolution() {
		int bgLayerWidth = bgLayer.getMeasuredWidth();
		// Integer arithmetic: the difference is already an int, so Math.round does nothing, and
		// the division by 2 truncates.
		marginHeight = Math.round(bgLayer.getMeasuredHeight() - bgLayerWidth) / 2;
		AdLog.logDebug(logTag, bgLayer.getMeasuredWidth() + "x" + bgLayer.getMeasuredHeight() + "fixReslution: " + marginHeight);
		FrameLayout.LayoutParams rootLayerParams = new FrameLayout.LayoutParams(rootLayer.getLayoutParams());
		rootLayerParams.setMargins(0, marginHeight, 0, marginHeight);
		rootLayer.setLayoutParams(rootLayerParams);
		// Keeps the height slider in step with the computed margin.
		marginHeightSlider.setValue(marginHeight);
	}
	
	private int marginHeight = 0;
	private int marginWidth = 0;
	private boolean initialized = true;
	
	/**
	 * Order matters here. Views are bound and the slider listeners set up before the adapters are
	 * created. proMode is read before the intent image is added, so that addLayerItem places it
	 * correctly.
	 */
	@SuppressLint("NewApi")
	private void init() {
		// views are only bound when the signature check passes
		if (AppUtils.hasSignature(this)) {
			activity = this;
			initialized = true;
			bindViews();
			// Alpha applies only when a row is checked, and it goes to the layer at the current
			// layer index, which row clicks, opacity buttons and reorders keep on its layer.
			opacitySlider.setOnValueChangedListener(new MovieCreatorSlider.OnValueChangedListener() {
				@Override
				public void onValueChanged(int progress) {
					// The slider acts only when the list has a checked row. The alpha goes to the
					// layer at currentLayerIndex, not to the checked row.
					if (layerItems.size() > 0) {
						if (layerListView.getCheckedItemPosition() >= 0 && layerListView.getCheckedItemPosition() < layerItems.size()) {
							//apply alpha transparency
							layerItems.get(getCurrentLayerIndex()).getImageLayer().setAlpha(progress);
							setSaveIconState(false);
						}
					}
				}
			});
			// Each margin listener rebuilds the layout params from both current values, so moving
			// one slider keeps the other slider's margin.
			marginHeightSlider.setValue(marginHeight);
			marginHeightSlider.setOnValueChangedListener(new MovieCreatorSlider.OnValueChangedListener() {
				
				@Override
				public void onValueChanged(int value) {
					marginHeight = value;
					FrameLayout.LayoutParams rootLayerParams = new FrameLayout.LayoutParams(rootLayer.getLayoutParams());
					rootLayerParams.setMargins(marginWidth, marginHeight, marginWidth, marginHeight);
					rootLayer.setLayoutParams(rootLayerParams);
				}
			});
			marginWidthSlider.setValue(marginWidth);
			marginWidthSlider.setOnValueChangedListener(new MovieCreatorSlider.OnValueChangedListener() {
				@Override
				public void onValueChanged(int value) {
					marginWidth = value;
					FrameLayout.LayoutParams rootLayerParams = new FrameLayout.LayoutParams(rootLayer.getLayoutParams());
					rootLayerParams.setMargins(marginWidth, marginHeight, marginWidth, marginHeight);
					rootLayer.setLayoutParams(rootLayerParams);
				}
			});
			flipperController = new ViewFlipperController(activity, viewFlipper, 4);
			loadGroups();
		}
		// Group clicks fill level 1 or, for BACKGROUND, go straight to level 2.
		groupAdapter = new GroupAdapter(context, groupsRecycler, groupItems, new AdapterCallbacks.OnItemClickListener<VideoEditorStampImageOb>() {

			@Override
			public void onItemClick(View view, VideoEditorStampImageOb item, int position) {
				showGroup(item.getGroup());
			}

			@Override
			public void onItemLongClick(int position, int positionY) {
			}
			
		});
		groupsRecycler.setAdapter(groupAdapter);
		// Tool clicks pick the edit mode, which fills imageUris and may push level 2.
		level1Adapter = new GroupAdapter(context, level1Recycler, toolItems, new AdapterCallbacks.OnItemClickListener<VideoEditorStampImageOb>() {

			@Override
			public void onItemClick(View view, VideoEditorStampImageOb item, int position) {
				selectEditMode(item.getEditMode());
			}

			@Override
			public void onItemLongClick(int position, int positionY) {
			}
			
		});
		level1Recycler.setAdapter(level1Adapter);
		// Level-2 clicks act according to editMode. Most branches end in the shared
		// setSaveIconState(false) after the switch.
		level2Adapter = new PhotoLevelAdapter(context, level2Recycler, imageUris, new AdapterCallbacks.OnItemClickListener<VideoEditorMImageUri>() {

			@Override
			public void onItemClick(View view, VideoEditorMImageUri item, int position) {
				switch (editMode) {
					case BACKGROUND:
						// Positions 0 and 1 are the two fixed entries added by showGroup: reset to
						// white (transparent panel) and open the colour picker. Later positions
						// are remote backgrounds.
						if (position == 0) {
							setBackgroundColor(Color.WHITE);
						} else if (position == 1) {
							showColorPicker();
						} else {
							setBackgroundFromUri(item);
						}
						break;
					case TEXT:
						// Opens the text dialog with the picked entry and the whole list.
						CaptionDialog dlg = new CaptionDialog(activity, Constants.EditMode.TEXT, imageUris.get(position), imageUris);
						dlg.show();
						break;
					case BORDER:
						// Position 0 is the leading no-photo entry and removes the border. For any
						// other position the border is read at one less. For example, position 3
						// uses borderResIds.get(2), and an out-of-range position changes nothing
						// except the caption background.
						if (position == 0) {
							borderApplied = false;
							borderPanel.setBackgroundResource(R.drawable.videoeditor_no_pixel);
						} else {
							captionView.setBackgroundColor(borderColor);
							if (!borderResIds.isEmpty() && position >= 0 && position - 1 < borderResIds.size()) {
								int borderRes = borderResIds.get(position-1);
								if (borderRes != -1) {
									if (borderPanel != null) {
										borderPanel.setBackgroundResource(borderRes);
									}
								}
								// A white border color leaves the border drawable untinted here.
								if (borderColor != Color.WHITE) {
									borderPanel.getBackground().setColorFilter(borderColor, PorterDuff.Mode.MULTIPLY);
								}
								borderApplied = true;
							}
						}
						setSaveIconState(false);
						// return instead of break, because the save icon is already set just
						// above.
						return;
					case EFFECTS:
						// In non-pro mode only one effect layer is kept. The old view is removed,
						// and the new one cannot be clicked or touched, then it is registered with
						// order 3. In pro mode each pick adds an ordinary appended layer.
						if (!proMode) {
							if (effectsLayer != null) {
								if (panelContainer.indexOfChild(effectsLayer) >= 0) {
									panelContainer.removeView(effectsLayer);
								}
							}
							effectsLayer = new StickerView(context, panelContainer, true, true);
							effectsLayer.setClickable(false);
							effectsLayer.setTouch(false);
							addStickerLayer(item, effectsLayer, false);
						} else {
							addStickerLayerNoOrder(item, new StickerView(context, panelContainer, true, true));
						}
						break;
					case BABYOTHER:
					case BABYSCHOOL:
					case BABYDISPLAY:
						// The same single-layer handling as effects, for the overlay layer with
						// order 2.
						if (!proMode) {
							if (backgroundOverlayLayer != null) {
								if (panelContainer.indexOfChild(backgroundOverlayLayer) >= 0) {
									panelContainer.removeView(backgroundOverlayLayer);
								}
							}
							backgroundOverlayLayer = new StickerView(context, panelContainer, true, true);
							backgroundOverlayLayer.setClickable(false);
							backgroundOverlayLayer.setTouch(false);
							addStickerLayer(item, backgroundOverlayLayer, true);
						} else {
							addStickerLayerNoOrder(item, new StickerView(context, panelContainer, true, true));
						}
						break;
					default:
						// Plain stickers use a StickerView built with both flags false and are
						// appended on top.
						addStickerLayerNoOrder(item, new StickerView(context, panelContainer, false, false));
						break;
				}
				setSaveIconState(false);
			}
			
			@Override
			public void onItemLongClick(int position, int positionY) {
			}
			
		});
		// The level-2 list shows no selection, so the same entry can be clicked again to add
		// another layer.
		level2Adapter.setSelectable(false);
		level2Recycler.setAdapter(level2Adapter);
		layerAdapter = new MiniLayerAdapter(activity, R.layout.videoeditor_item_mini_layer, layerItems);
		layerListView.setAdapter(layerAdapter);
		layerListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		layerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				VideoEditorMiniLayerItem item = layerAdapter.getItemAt(position);
				// Overlay and effect rows can't be selected in non-pro mode, so those layers never
				// become interactive.
				if (!proMode && (item.getOrder() == 2 || item.getOrder() == 3)) {
					return;
				} else {
					// Only one layer accepts touch at a time: all layers are disabled first, then
					// the clicked one is enabled.
					for (VideoEditorMiniLayerItem layerItem : layerItems) {
						layerItem.getImageLayer().setClickable(false);
						layerItem.getImageLayer().setTouch(false);
					}
					item.getImageLayer().setClickable(true);
					item.getImageLayer().setTouch(true);
					item.getImageLayer().requestFocus();
					setCurrentLayerIndex(position);
					hideOpacitySlider();
				}
			}
			
		});
		layerListView.setDropListener(layerDragListener);
		// Checked means collapsed. The flag lets showToolbar respect the choice.
		layerToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
				if (isChecked) {
					//collapse
					layerListHidden = true;
					layerListView.setVisibility(View.GONE);
				} else {
					//expand
					layerListHidden = false;
					layerListView.setVisibility(View.VISIBLE);
				}
			}
		});
		// The option panel toggles on its current visibility, not on isChecked, sliding out to the
		// left or in from the right.
		optionToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (optionToolLayout.getVisibility() != View.GONE) {
					optionToolLayout.setAnimation(AnimationUtils.loadAnimation(activity,
							R.anim.moviecreator_trans2_out_animation_left));
					optionToolLayout.setVisibility(View.GONE);
				} else {					
					optionToolLayout.setVisibility(View.VISIBLE);
					optionToolLayout.setAnimation(AnimationUtils.loadAnimation(activity,
							R.anim.moviecreator_trans2_in_animation_right));
				}
			}
		});
		// Makes sure the option panel starts shown, with the toggle unchecked.
		if (optionToolLayout.getVisibility() != View.VISIBLE) {
			optionToggle.setChecked(false);
			optionToolLayout.setVisibility(View.VISIBLE);
			optionToolLayout.setAnimation(AnimationUtils.loadAnimation(activity,
					R.anim.moviecreator_trans2_in_animation_right));
		}
		
		proMode = PrefUtil.getBoolean(Constants.PREF_PRO_MODE, false);
		//Check the intent to handle the event properly
		if (getIntent() != null) {
			// A shared image is added as an ordinary layer. It is not a background, so
			// originalBitmap stays null and blur has nothing to work from.
			if (getIntent().getAction() != null && getIntent().getType() != null
					&& getIntent().getAction().equals(Intent.ACTION_SEND) && getIntent().getType().startsWith("image/")) {
				imageUri = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
				if (imageUri != null) {
					addImageFromUri(imageUri, false, false);
				}
			} else {
				// Without the extra this gives null, and the later code null-checks videoItems
				// before use.
				videoItems = getIntent().getParcelableArrayListExtra(Constants.EXTRA_VIDEO_ITEMS);
				if (videoItems != null && !videoItems.isEmpty()) {
					videoItemAdapter = new VideoItemAdapter(context, editsRecycler, videoItems, new AdapterCallbacks.OnItemClickListener<VideoItem>() {

						@Override
						public void onItemClick(View view, VideoItem item, int position) {
							// Switching items with unsaved edits asks for confirmation first.
							// Otherwise it loads the clicked item at once.
							nextVideoIndex = position;
							if (!isDoneMode) {
								exitDialog = new ExitConfirmDialog(activity, false);
								if (!exitDialog.isShowing()) {
									exitDialog.show();
								}
							} else {
								loadNextItem();
							}
						}

						@Override
						public void onItemLongClick(int position, int positionY) {
						}
						
					});
					videoItemAdapter.setSelectable(false);
					editsRecycler.setAdapter(videoItemAdapter);
					// The first item loads as the background with loadNext set. When its animation
					// ends, fixResolution runs and loadNextItem reloads index 0 (next and current
					// are both 0) without loadNext, so the item appears again with margins
					// computed from the measured layout.
					nextVideoIndex = 0;
					currentVideoIndex = 0;
					imageUri = videoItems.get(currentVideoIndex).getUri();
					addImageFromUri(imageUri, true, true);
				}
			}
		}
		setSaveIconState(true);
		addToolbarLoader(null);
	}
	
	/**
	 * Returns videoItems, including any Uris that CaptureTask replaced with saved files, as the OK
	 * result.
	 */
	public void finishWithResult() {
		Intent resultIntent = new Intent();
		resultIntent.putExtra(Constants.EXTRA_VIDEO_ITEMS, videoItems);
		setResult(Activity.RESULT_OK, resultIntent);
		finish();
	}
	
	/**
	 * Does nothing when nextVideoIndex is past the end. Otherwise it marks the state done, clears
	 * all layers and loads the target item as the background.
	 */
	public void loadNextItem() {
		if (nextVideoIndex < videoItems.size()) {
			setSaveIconState(true);
			clearLayers();
			currentVideoIndex = nextVideoIndex;
			imageUri = videoItems.get(currentVideoIndex).getUri();
			addImageFromUri(imageUri, true, false);
			selectItemAt(currentVideoIndex);
		}
	}
	
	/**
	 * Removes every layer view and entry and clears the background colour. The border, the caption
	 * and borderColor are left as they are.
	 */
	public void clearLayers() {
		setCurrentLayerIndex(0);
		for (VideoEditorMiniLayerItem layerItem : layerItems) {
			removeChildView(layerItem.getImageLayer());
		}
		layerItems.clear();
		bgPanel.setBackgroundColor(Color.TRANSPARENT);
		layerAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Highlights and scrolls to the item in the bottom strip.
	 */
	public void selectItemAt(int position) {
		videoItemAdapter.setSelectedPosition(position);
		editsRecycler.scrollToPosition(position);
	}
	
	public void bindViews() {
		// Off-screen ImageView used only as the load target for background images. The loaded
		// bitmap is applied to bgPanel instead.
		previewImage = new ImageView(activity);
		backFlipButton = findViewById(R.id.btn_back_flip);
		flipperLayout = findViewById(R.id.layout_flipper);
		optionToolLayout = findViewById(R.id.layout_option_tool);
		circularProgress = findViewById(R.id.progressbar_circular_flipper);
		saveProgressLayout = findViewById(R.id.layout_progress_save);
		rootLayer = findViewById(R.id.root_layer);
		bgLayer = findViewById(R.id.layout_bg);
		
		viewFlipper = findViewById(R.id.vf_fun2);
		albumButton = findViewById(R.id.btn_pick_album);
		cameraButton = findViewById(R.id.btn_pick_camera);
		saveButton = findViewById(R.id.btn_save_photo);
		backVideoEditorButton = findViewById(R.id.btn_back_videoeditor);
		panelContainer = findViewById(R.id.include_panel);
		bgPanel = findViewById(R.id.bg_panel);
		borderPanel = findViewById(R.id.border_panel);
		captionView = findViewById(R.id.tv_caption_field);
		optionToggle = findViewById(R.id.btn_toggle_option);
		layerToggle = findViewById(R.id.btn_toggle_layer);
		layerListView = findViewById(R.id.list_layer_preview);
		opacitySlider = findViewById(R.id.slider_opacity);
		marginHeightSlider = findViewById(R.id.root_margin_size_height);
		marginWidthSlider = findViewById(R.id.root_margin_size_width);
		loaderProgress = findViewById(R.id.progress_loader);
		level1Recycler = findViewById(R.id.rv_level1);
		groupsRecycler = findViewById(R.id.rv_groups_edit_img);
		level2Recycler = findViewById(R.id.rv_level2);
		editsRecycler = findViewById(R.id.rv_image_edits);
		// Layout managers must be set before the adapters are attached in init.
		setupLayoutManagers();
		captionView.setOnClickListener(this);
		
		albumButton.setOnClickListener(this);
		cameraButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		backVideoEditorButton.setOnClickListener(this);
		backFlipButton.setOnClickListener(this);
	}
	
	private RecyclerView groupsRecycler;
	private GroupAdapter groupAdapter;
	private RecyclerView level1Recycler;
	private GroupAdapter level1Adapter;
	private RecyclerView level2Recycler;
	private PhotoLevelAdapter level2Adapter;
	private RecyclerView editsRecycler;
	private LinearLayout flipperLayout;
	
	public void setupLayoutManagers() {
		LinearLayoutManager llm1 = new LinearLayoutManager(this);
		llm1.setOrientation(LinearLayoutManager.HORIZONTAL);
		groupsRecycler.setLayoutManager(llm1);
		groupsRecycler.addItemDecoration(new SpacingItemDecoration(DensityUtil.dpToPx(this, 5), 0));
		groupsRecycler.setHasFixedSize(true);
		
		LinearLayoutManager llm2 = new LinearLayoutManager(this);
		llm2.setOrientation(LinearLayoutManager.HORIZONTAL);
		level1Recycler.setLayoutManager(llm2);
		level1Recycler.addItemDecoration(new SpacingItemDecoration(DensityUtil.dpToPx(this, 5), 0));
		level1Recycler.setHasFixedSize(true);
		
		LinearLayoutManager llm3 = new LinearLayoutManager(this);
		llm3.setOrientation(LinearLayoutManager.HORIZONTAL);
		level2Recycler.setLayoutManager(llm3);
		level2Recycler.addItemDecoration(new SpacingItemDecoration(DensityUtil.dpToPx(this, 5), 0));
		level2Recycler.setHasFixedSize(true);
		
		LinearLayoutManager llm4 = new LinearLayoutManager(this);
		llm4.setOrientation(LinearLayoutManager.HORIZONTAL);
		editsRecycler.setLayoutManager(llm4);
		editsRecycler.addItemDecoration(new SpacingItemDecoration(DensityUtil.dpToPx(this, 5), 0));
		editsRecycler.setHasFixedSize(true);
	}
	
	/**
	 * Resets the slider to 255 before showing it. No layer's alpha is set here.
	 */
	public void showOpacitySlider() {
		opacitySlider.setValue(255);
		opacitySlider.setVisibility(View.VISIBLE);
	}
	
	public void hideOpacitySlider() {
		opacitySlider.setVisibility(View.GONE);
	}

	/**
	 * Hides the controls before a capture. toolbarHidden records whether the flipper was visible.
	 */
	public void hideToolbar() {
		albumButton.setVisibility(View.GONE);
		cameraButton.setVisibility(View.GONE);
		saveButton.setVisibility(View.GONE);
		backVideoEditorButton.setVisibility(View.GONE);
		layerListView.setVisibility(View.GONE);
		if (flipperLayout.getVisibility() == View.VISIBLE) {
			toolbarHidden = true;
			flipperLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Reverses hideToolbar, but it reopens the layer list only if the user had not collapsed it,
	 * and the flipper only if hideToolbar hid it.
	 */
	public void showToolbar() {
		albumButton.setVisibility(View.VISIBLE);
		cameraButton.setVisibility(View.VISIBLE);
		saveButton.setVisibility(View.VISIBLE);
		backVideoEditorButton.setVisibility(View.VISIBLE);
		if (!layerListHidden) {
			layerListView.setVisibility(View.VISIBLE);
		}
		if (flipperLayout.getVisibility() != View.VISIBLE) {
			if (toolbarHidden) {
				toolbarHidden = false;
				flipperLayout.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Entry i pairs groups[i] with GROUP_ICONS[i] and GroupType.values()[i]. The string array,
	 * icon array and enum order must therefore line up, and more titles than icons throws.
	 */
	public void loadGroups() {
		groupItems.clear();
		String[] groupTitles = getResources().getStringArray(R.array.groups);
		Constants.GroupType[] groupTypes = Constants.GroupType.values();
		for (int i = 0; i < groupTitles.length; i++) {
			VideoEditorStampImageOb imageOb = new VideoEditorStampImageOb(ResIds.GROUP_ICONS[i], groupTitles[i], groupTypes[i]);
			groupItems.add(imageOb);
		}
	}
	
	/**
	 * Full-screen transparent dialog that closes on any tap.
	 */
	public void showTipDialog() {
		final Dialog tipDialog = new Dialog(this);
		tipDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		tipDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		tipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
				
			}
		});
		View tipView = this.getLayoutInflater().inflate(
				R.layout.videoeditor_dialog_tip, null);
		tipView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tipDialog.dismiss();
			}
		});
		tipDialog.addContentView(tipView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		tipDialog.show();
	}
	
	/**
	 * Titles map to EditMode values at offset 0. The other loaders use offsets 3, 10, 14 and 35.
	 * Each group therefore relies on its slice of the enum order.
	 */
	public void loadFrames() {
		toolItems.clear();
		Constants.EditMode[] toolIds = Constants.EditMode.values();
		String[] frameTitles = getResources().getStringArray(R.array.tools_fnc_groups_frames);
		for (int i = 0; i < frameTitles.length; i++) {
			VideoEditorStampImageOb imageOb = new VideoEditorStampImageOb(ResIds.FRAME_ICONS[i], frameTitles[i], toolIds[i]);
			toolItems.add(imageOb);
		}
	}
	
	public void loadTools() {
		toolItems.clear();
		Constants.EditMode[] toolIds = Constants.EditMode.values();
		String[] toolTitles = getResources().getStringArray(R.array.tools_fnc_groups_tools);
		for (int i = 0; i < toolTitles.length; i++) {
			// Offset 3: for example, the second tool title (i = 1) maps to EditMode.values()[4].
			VideoEditorStampImageOb imageOb = new VideoEditorStampImageOb(ResIds.TOOL_ICONS[i], toolTitles[i], toolIds[i+3]);
			toolItems.add(imageOb);
		}
	}
	
	public void loadStyles() {
		toolItems.clear();
		Constants.EditMode[] toolIds = Constants.EditMode.values();
		String[] toolTitles = getResources().getStringArray(R.array.tools_fnc_groups_styles);
		for (int i = 0; i < toolTitles.length; i++) {
			VideoEditorStampImageOb imageOb = new VideoEditorStampImageOb(ResIds.STYLE_ICONS[i], toolTitles[i], toolIds[i+10]);
			toolItems.add(imageOb);
		}
	}
	
	public void loadStickers() {
		toolItems.clear();
		Constants.EditMode[] toolIds = Constants.EditMode.values();
		String[] toolTitles = getResources().getStringArray(R.array.tools_fnc_groups_sticker);
		for (int i = 0; i < toolTitles.length; i++) {
			VideoEditorStampImageOb imageOb = new VideoEditorStampImageOb(ResIds.STICKER_ICONS[i], toolTitles[i], toolIds[i+14]);
			toolItems.add(imageOb);
		}
	}
	
	public void loadOthers() {
		toolItems.clear();
		Constants.EditMode[] toolIds = Constants.EditMode.values();
		String[] toolTitles = getResources().getStringArray(R.array.tools_fnc_groups_others);
		for (int i = 0; i < toolTitles.length; i++) {
			VideoEditorStampImageOb imageOb = new VideoEditorStampImageOb(ResIds.OTHER_ICONS[i], toolTitles[i], toolIds[i+35]);
			toolItems.add(imageOb);
		}
	}
	
	public int getBorderColor() {
		return borderColor;
	}
	
	/**
	 * Seeded with borderColor. A picked colour goes through setBackgroundColor, and cancelling
	 * changes nothing.
	 */
	void showColorPicker() {
		new ColorPickerDialog(activity, borderColor, false, new ColorPickerDialog.OnColorSelectedListener() {

			@Override
			public void onColorSelected(ColorPickerDialog dialog, int color) {
				setBackgroundColor(color);
			}

			@Override
			public void onCancel(ColorPickerDialog dialog) {
			}
		}).show();
	}
	
	/**
	 * Steps back one stage per press. It hides the opacity slider, returns from a deeper page to
	 * level 1 if tools are loaded, otherwise closes the flipper, and only then exits, asking first
	 * if there are unsaved edits.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onBackPressed() {
		if (opacitySlider.getVisibility() != View.GONE) {
			hideOpacitySlider();
		}
		if ((viewFlipper.getCurrentView().getId() != R.id.layout_fun2_level1) &&
				!toolItems.isEmpty()) {
			flipperController.backToLevel(R.id.layout_fun2_level1);
			return;
		} else if (flipperLayout.getVisibility() != View.GONE) {
			flipperLayout.setVisibility(View.GONE);
			flipperLayout.startAnimation(AnimationUtils.loadAnimation(activity,
					R.anim.moviecreator_scale_out_vf));
			return;
		} else {
			if (!isDoneMode) {
				//confirm
				exitDialog = new ExitConfirmDialog(activity, true);
				if (!exitDialog.isShowing()) {
					exitDialog.show();
				}
			} else {			
				super.onBackPressed();
			}
		}
	}
	
	/**
	 * Both lists are cleared and pushed to the adapters first, so stale entries from the previous
	 * group never show.
	 */
	public void showGroup(Constants.GroupType groupType) {
		toolItems.clear();
		imageUris.clear();
		level2Adapter.setItems(imageUris);
		level1Adapter.setItems(toolItems);
		circularProgress.setVisibility(View.GONE);
		this.groupType = groupType;
		switch (groupType) {
			case FRAMES:
				loadFrames();
				break;
			case TOOLS:
				loadTools();
				break;
			case STYLES:
				loadStyles();
				break;
			case STICKER:
				loadStickers();
				break;
			case OTHER:
				loadOthers();
				break;
			// BACKGROUND has no level-1 page. It sets the edit mode, adds the two fixed entries
			// and goes straight to the remote level-2 list.
			case BACKGROUND:
				editMode = Constants.EditMode.BACKGROUND;
				imageUris.clear();
				imageUris.add(new VideoEditorMImageUri(R.drawable.videoeditor_icon_delete, true));
				imageUris.add(new VideoEditorMImageUri(R.drawable.videoeditor_icon_plain_box, true));
				loadRemoteImages(this, "", Constants.CATEGORY_BACKGROUND);
				flipperLayout.setVisibility(View.VISIBLE);
				flipperLayout.startAnimation(AnimationUtils.loadAnimation(activity,
						R.anim.moviecreator_scale_in_vf));
				return;
		}
		level1Adapter.setItems(toolItems);
		flipperLayout.setVisibility(View.VISIBLE);
		flipperLayout.startAnimation(AnimationUtils.loadAnimation(activity,
				R.anim.moviecreator_scale_in_vf));
		// The other groups show their tool list on level 1.
		flipperController.pushLevel(R.id.layout_fun2_level1);
	}
	
	/**
	 * Bumping remoteImagesRequest here makes any pending response for the previous tool stale.
	 * loadRemoteImages increments it again for its own request.
	 */
	public void selectEditMode(final Constants.EditMode id) {
		imageUris.clear();
		remoteImagesRequest++;
		level2Adapter.setItems(imageUris);
		editMode = id;
		switch (id) {
			case TEXT:
				// A plain-box entry at position 0 comes before the remote text items.
				imageUris.add(new VideoEditorMImageUri(R.drawable.videoeditor_icon_plain_box, true));
				loadRemoteImages(this, "", Constants.CATEGORY_TEXT);
				break;
			case BORDER:
				flipperController.pushLevel(R.id.layout_fun2_level2);
				circularProgress.setVisibility(View.VISIBLE);
				// collect thumbnail and border drawables by their name prefix
				Field[] drawables = ResourceIds.Drawables.class.getFields();
				borderResIds.clear();
				try {
					// Position 0 is the no-border entry, which is why border positions are read
					// one lower.
					imageUris.add(new VideoEditorMImageUri(R.drawable.videoeditor_no_photo, true));
					for (Field field : drawables) {
						String resourceName = field.getName();
				        if (resourceName.startsWith(Constants.THUMB_RES_PREFIX)) {
				            int resourceId = field.getInt(field);
				            VideoEditorMImageUri imageUri = new VideoEditorMImageUri(resourceId, true);
				            imageUri.setUrlThumb(resourceName);
				            imageUris.add(imageUri);
				        } 
				        if (resourceName.startsWith(Constants.BORDER_RES_PREFIX)) {
				        	int drawableInt = field.getInt(field);
				        	borderResIds.add(drawableInt);
				        }
					}
				 } catch (IllegalAccessException e) {
					 e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} finally {
					// Runs even after a reflection error, so the spinner is always hidden and
					// whatever was collected is shown.
					if (!imageUris.isEmpty()) {
						level2Adapter.setItems(imageUris);
					}
					level2Recycler.smoothScrollToPosition(0);
					hideOpacitySlider();
					circularProgress.setVisibility(View.GONE);
				}
				break;
			case EFFECTS:
				loadRemoteImages(this, "", Constants.CATEGORY_EFFECTS);
				break;
			case BABYOTHER:
				loadRemoteImages(this, "", Constants.CATEGORY_BABY_OTHER);
				break;
			case BABYSCHOOL:
				loadRemoteImages(this, "", Constants.CATEGORY_BABY_SCHOOL);
				break;
			case BABYDISPLAY:
				loadRemoteImages(this, "", Constants.CATEGORY_BABY_DISPLAY);
				break;
			case PAINT_TOOL:
				// The paint dialog is created once and reused, keeping its state between openings.
				if (paintTool == null) {
					paintTool = new PaintDialog(activity);
				}
				paintTool.show();
				break;
			case HAT:
				loadRemoteImages(this, "", Constants.CATEGORY_HAT);
				break;
			case HAIR:
				loadRemoteImages(this, "", Constants.CATEGORY_HAIR);
				break;
			case GLASSESS:
				loadRemoteImages(this, "", Constants.CATEGORY_GLASSES);
				break;
			case BEARD:
				loadRemoteImages(this, "", Constants.CATEGORY_BEARD);
				break;
			case VALENTINE:
				loadRemoteImages(this, "", Constants.CATEGORY_VALENTINE);
				break;
			case LOVE:
				loadRemoteImages(this, "", Constants.CATEGORY_LOVE);
				break;
			case LOVE_TEXT:
				loadRemoteImages(this, "", Constants.CATEGORY_LOVE_TEXT);
				break;
			case FLOWER:
				loadRemoteImages(this, "", Constants.CATEGORY_FLOWER);
				break;
			case TROLL_FACE:
				loadRemoteImages(this, "", Constants.CATEGORY_TROLL_FACE);
				break;
			case SMILEYS_O:
				loadRemoteImages(this, "", Constants.CATEGORY_SMILEYS_O);
				break;
			case SMILEYS_B:
				loadRemoteImages(this, "", Constants.CATEGORY_SMILEYS_B);
				break;
			case SMILEYS_C_O:
				loadRemoteImages(this, "", Constants.CATEGORY_SMILEYS_C_O);
				break;
			case SMILEYS_C_W:
				loadRemoteImages(this, "", Constants.CATEGORY_SMILEYS_C_W);
				break;
			case SNOWMAN:
				loadRemoteImages(this, "", Constants.CATEGORY_SNOWMAN);
				break;
			case SMAXS_BALL:
				loadRemoteImages(this, "", Constants.CATEGORY_SMAXS_BALL);
				break;
			case XMAS_TREE:
				loadRemoteImages(this, "", Constants.CATEGORY_XMAS_TREE);
				break;
			case XMAS_MAN:
				loadRemoteImages(this, "", Constants.CATEGORY_XMAS_MAN);
				break;
			case ANIMAL:
				loadRemoteImages(this, "", Constants.CATEGORY_ANIMAL);
				break;
			case PANDA:
				loadRemoteImages(this, "", Constants.CATEGORY_PANDA);
				break;
			case VEHICLE:
				loadRemoteImages(this, "", Constants.CATEGORY_VEHICLE);
				break;
			case MONSTER:
				loadRemoteImages(this, "", Constants.CATEGORY_MONSTER);
				break;
			case TREE:
				loadRemoteImages(this, "", Constants.CATEGORY_TREE);
				break;
			case CHIBI:
				loadRemoteImages(this, "", Constants.CATEGORY_CHIBI);
				break;
			case HALLOWEN:
				loadRemoteImages(this, "", Constants.CATEGORY_HALLOWEN);
				break;
			case TRACE:
				loadRemoteImages(this, "", Constants.CATEGORY_TRACE);
				break;
			case RATING:
				RateDialog dialog = new RateDialog(activity, R.layout.videoeditor_rate_box_new);
				dialog.show();
				break;
			case BLUR:
				// -2 is the blur sentinel for setBackgroundColor. It does nothing unless a
				// background photo has been loaded.
				setBackgroundColor(-2);
				break;
			case MORE_FRAMES:
				// Opens the ad list only with a network connection and cached entries, and falls
				// back to an empty view when the cache is empty.
				if (AppUtils.isNetworkAvailable(activity)) {
					if (AdCache.items.isEmpty()) {
						AppUtils.launchEmptyView(activity);
					} else {
						startActivity(new Intent(activity, VAdGui.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
					}
				} else {
					AdToast.show(activity, getString(R.string.error_connect));
				}
				break;
			case ADD_PHOTO:
				// Request code 1 is the gallery path handled in onActivityResult.
				pickImage(1);
				break;
			case CAPTION:
				// Caption edits pass a null entry. The shared list is still passed along.
				CaptionDialog dlg = new CaptionDialog(activity, Constants.EditMode.CAPTION, null, imageUris);
				dlg.show();
				break;
			case MARGIN:
				// Shows the margin slider page.
				flipperController.pushLevel(R.id.layoutMargin);
				break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	/**
	 * Only OK results are handled. Code 1 takes the Uri from the returned data, while code 2
	 * (camera) reuses the file Uri set before launch, since the camera writes to it. Either way a
	 * preview dialog is shown, and errors are only printed.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 1:
					try {
						imageUri = intent.getData();
						AdLog.logDebug("URI:", "onActivityResult imageURI: " + imageUri);
						ImagePreviewDialog dlg = new ImagePreviewDialog(activity, imageUri);
						dlg.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 2:
					try {
						AdLog.logDebug("URI:", "onActivityResult imageURI: " + imageUri);
						ImagePreviewDialog dlg = new ImagePreviewDialog(activity, imageUri);
						dlg.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	@Override
	protected void onResume() {
		// The tip dialog is shown once per enabled flag: the flag is turned off before showing.
		if (AdPrefs.getInstance().isAdsEnabled()) {
			AdPrefs.getInstance().setAdsEnabled(false);
			showTipDialog();
		}
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * In pro mode new layers go on top. In non-pro mode they go just below the overlay or, if
	 * there is none, below the effect. For example, [photo, overlay, effect] becomes [photo, new,
	 * overlay, effect], with the current index at 1.
	 */
	public void addLayerItem(VideoEditorMiniLayerItem layeritem) {
		if (proMode) {
			layerItems.add(layeritem);
			setCurrentLayerIndex(layerItems.size()-1);
		} else {
			int position;
			if (backgroundOverlayItem != null && layerItems.contains(backgroundOverlayItem)) {
				position = layerItems.indexOf(backgroundOverlayItem);
				layerItems.add(position, layeritem);
			} else if (effectLayerItem != null && layerItems.contains(effectLayerItem)) {
				position = layerItems.indexOf(effectLayerItem);
				layerItems.add(position, layeritem);
			} else {
				layerItems.add(layeritem);
				position = layerItems.size()-1;
			}
			setCurrentLayerIndex(position);
		}
		layerAdapter.notifyDataSetChanged();
		// Re-sorts, restacks and re-checks the top row without moving anything.
		refreshLayerOrder();
		hideOpacitySlider();
	}
	
	/**
	 * Appends on top and selects the new layer, whatever the mode.
	 */
	public void appendLayerItem(VideoEditorMiniLayerItem layeritem) {
		layerItems.add(layeritem);
		setCurrentLayerIndex(layerItems.size()-1);
		layerAdapter.notifyDataSetChanged();
		refreshLayerOrder();
		hideOpacitySlider();
	}
	
	/**
	 * Appends without changing currentLayerIndex, so the selected layer stays the same.
	 */
	public void addTopLayerItem(VideoEditorMiniLayerItem layeritem) {
		layerItems.add(layeritem);
		layerAdapter.notifyDataSetChanged();
		refreshLayerOrder();
		hideOpacitySlider();
	}
	
	public void refreshLayerOrder() {
		// From and to are equal, so no item moves. The task only sorts, restacks and checks the
		// top ordinary row.
		LayerReorderTask reorderTask = new LayerReorderTask(layerItems.size()-1, layerItems.size()-1);
		reorderTask.execute();
	}
	
	/**
	 * Deletes any earlier capture file so the camera writes a fresh one. imageUri is stored before
	 * launch, because request code 2 reads it back.
	 */
	private void captureFromCamera(int requestCode) {
		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			String capturePath = Constants.getPhotoDir() + File.separator + Constants.CAPTURE_FILE_NAME;
			if (!StringUtils.isEmpty(capturePath)) {
				File file	= new File(capturePath);
				if (file.exists()) {
					file.delete();
				}
				imageUri = Uri.fromFile(file);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				startActivityForResult(intent, requestCode);
			}
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * On API 11 and later, the thread pool executor keeps the save from waiting behind other
	 * AsyncTasks on the default serial executor.
	 */
	public void startCapture(boolean shareNow) {
		CaptureTask saveTask = new CaptureTask(shareNow);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			saveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			saveTask.execute();
		}
	}
	
	/**
	 * The snapshot is taken on the main thread in onPreExecute and written in doInBackground.
	 * onPostExecute then moves to the next item or finishes.
	 */
	public class CaptureTask extends AsyncTask<Void, Void, Void> {
        private Bitmap saveBitmap = null;
        private File saveFile;
        private boolean shareAfter = false;
        private boolean isCaptured = false;
        public CaptureTask(boolean shareAfter) {
        	this.shareAfter = shareAfter;
        	AdLog.logDebug(logTag, "CaptureTask");
        }
        @Override
        protected Void doInBackground(Void... params) {
	        // If the snapshot failed, saveBitmap is null and the result of saveBitmap decides
	        // isCaptured.
	        saveFile = new File(Constants.getCapturePath(false));
	        isCaptured = Constants.saveBitmap(context, saveBitmap, saveFile, true);
	        // Only a successful save replaces the current item's Uri with the saved file.
	        if (isCaptured && videoItems != null && videoItems.size() > currentVideoIndex) {
	        	videoItems.get(currentVideoIndex).setUri(Uri.fromFile(saveFile));
	        }
	        return null;
        }
        @Override
        protected void onPostExecute(Void result) {
	        super.onPostExecute(result);
	        saveProgressLayout.setVisibility(View.GONE);
	        // A failed capture or write keeps the item and its unsaved edits on screen.
	        if (!isCaptured) {
	        	ToastUtil.show(activity, R.string.videoeditor_can_not_save_photo);
	        	showToolbar();
	        	return;
	        }
	        SuccessToast.show(activity, getString(R.string.videoeditor_saved_photo));
	        setSaveIconState(true);
	        showToolbar();
	        if (videoItems != null && videoItems.size() > 0) {
	        	videoItemAdapter.setItems(videoItems);
	        }
	        // The screen finishes when sharing or when there is no next item. For example, with 3
	        // items and current 2, the save button sets next to 3, so the screen finishes after
	        // saving.
	        if (shareAfter || (videoItems != null && nextVideoIndex >= videoItems.size())) {
	        	finishWithResult();
	        } else {
	        	loadNextItem();
	        }
        }
        /**
         * The bitmap is taken from rootLayer's drawing cache here on the main thread, after
         * controls are hidden and layers restacked. Only the file write runs in the background. If
         * this throws, the error is logged and saveBitmap stays null, so the save fails.
         */
        @Override
        protected void onPreExecute() {
	        super.onPreExecute();
	        try {
	        	AdLog.logDebug(logTag, "CaptureTask onPreExecute");
	        	saveProgressLayout.setVisibility(View.VISIBLE);
	        	hideToolbar();
	        	// Layers are restacked in list order only when there are more than two of them.
	        	if (layerItems.size() > 2) {
		        	for (VideoEditorMiniLayerItem layeritem : layerItems) {
		        		layeritem.getImageLayer().bringToFront();
		        	}
		        	rootLayer.invalidate();
	        	}
	        	hideOpacitySlider();
	        	// The old cache is dropped and the cache enabled before reading, so the snapshot
	        	// shows the current layers. The bitmap is created before the cache is disabled
	        	// again.
	        	rootLayer.destroyDrawingCache();
	     		rootLayer.setDrawingCacheEnabled(true);
	        	saveBitmap = Bitmap.createBitmap(rootLayer.getDrawingCache());
	        	rootLayer.setDrawingCacheEnabled(false);
	        	AdLog.logDebug(logTag, "CaptureTask onPreExecute2");
	        } catch (Exception e) {
	        	AdLog.logError(logTag, "onPreExecute: " + e.getMessage());
	        }
        }
	}

	/**
	 * Does nothing if the view is not a child of panelContainer.
	 */
	public void removeChildView(View mView) {
		if (this.panelContainer != null && this.panelContainer.indexOfChild(mView) >= 0) {
			this.panelContainer.removeView(mView);
        }
	}

	/**
	 * Shows the caption text with the given style.
	 */
	public void setCaptionText(final String caption, final float fontSize, final int color, final Typeface type, final int align){
		captionView.setTextAppearance(this.getApplicationContext(), R.style.tv_caption_style);
		captionView.clearComposingText();
		captionView.setIncludeFontPadding(false);
		captionView.setText(caption);
		captionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
		captionView.setTextColor(color);
		captionView.setTypeface(type);
		captionView.setGravity(align);
		captionView.setVisibility(View.VISIBLE);
		// The caption background follows borderColor, so it matches the current background colour.
		captionView.setBackgroundColor(borderColor);
		setSaveIconState(false);
	}

	/**
	 * Resolves a file path from the MediaStore DATA column, falling back to the Uri path when the
	 * query returns no cursor. A missing or empty path shows a toast and adds nothing. The layer
	 * is registered at once with order 1, and its bitmap arrives later from the image loader.
	 */
	public void addImageFromUri(Uri uri, final boolean isBackground, final boolean loadNext) {
		String filePath = "";
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(uri, proj, null, null, null);
			if (cursor != null) {
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				filePath = cursor.getString(column_index);
			} else {
				filePath = uri.getPath();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (StringUtils.isEmpty(filePath) || !(new File(filePath).exists())) {
			ToastUtil.show(activity, R.string.videoeditor_can_not_add_image);
		} else {
			final StickerView imageLayer = new StickerView(this, panelContainer, true);
			lastImageLayer = imageLayer;
    		ImageLoader imgLoader = VideoEditorApplication.getImageLoader();
    		imgLoader.displayImage(Constants.FILE_URI_PREFIX + filePath, imageLayer, VideoEditorApplication.getDisplayOptions(), new SimpleImageLoadingListener() {
    			@Override
    			public void onLoadingStarted(String imageUri, View view) {
    				if (loaderProgress.getVisibility() == View.GONE) {
    					loaderProgress.setVisibility(View.VISIBLE);
    				}
    				super.onLoadingStarted(imageUri, view);
    			}
    			@Override
    			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    				if (loaderProgress.getVisibility() == View.VISIBLE) {
    					loaderProgress.setVisibility(View.GONE);
    				}
    				ToastUtil.show(activity, R.string.videoeditor_can_not_add_image);
    				super.onLoadingFailed(imageUri, view, failReason);
    			}
    			@Override
    			public void onLoadingCancelled(String imageUri, View view) {
    				super.onLoadingCancelled(imageUri, view);
    			}
    			@Override
    			public void onLoadingComplete(String imageUri, final View view, final Bitmap loadedImage) {
    				if (loadedImage != null) {
    					// Orientation is fixed using the plain file path, with the file prefix
    					// removed.
    					final Bitmap image = BitmapUtil.fixOrientation(loadedImage, imageUri.replace(Constants.FILE_URI_PREFIX, ""));
    					if (isBackground) {
    						originalBitmap = image;
    					}
    					boolean autoFixImage = PrefUtil.getBoolean(Constants.PREF_AUTO_FIX, true);
    					imageLayer.setImageBitmap(image);
    					// With auto-fix on, a non-square background photo in square output mode
    					// gets the blurred copy as its background.
    					if (autoFixImage && (isBackground && (VideoEngineService.outputRatio == VideoEngineService.squareRatio) &&  image.getHeight() != image.getWidth())) {
    						// auto-fix: blur the background behind a non-square image
                        	setBackgroundColor(-2);
        				}
    				}
    				//hide progressbar then animation
    				if (loaderProgress.getVisibility() == View.VISIBLE) {
    					loaderProgress.setVisibility(View.GONE);
    				}
    				Animation anim = AnimationUtils.loadAnimation(activity, R.anim.videoeditor_scale_into_root);
    				anim.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							// Only the first load passes loadNext. It lets the square margins be
							// computed after layout and then reloads the item.
							if (loadNext) {
								try {
									fixResolution();
									loadNextItem();
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}
    				});
			        view.startAnimation(anim);
    			}
    		}, new ImageLoadingProgressListener() {
    			
    			@Override
    			public void onProgressUpdate(String imageUri, View view, int current, int total) {
    				// Converts bytes to a percentage. For example, 512 of 2048 gives 25.
    				loaderProgress.setProgress(current * 100 / total);
    			}
    		});
			panelContainer.addView(imageLayer);
			// The layer is added and registered before its bitmap loads, so it is already in
			// layerItems while the image is still loading.
			addLayerItem(new VideoEditorMiniLayerItem(new VideoEditorMImageUri(Constants.FILE_URI_PREFIX + filePath, Constants.FILE_URI_PREFIX + filePath), imageLayer, 1, true));
		}
	}

	/**
	 * Adds a finished bitmap as a layer. Reordered layers in non-pro mode go below the overlay and
	 * effect, and all others are appended on top.
	 */
	public void addBitmapLayer(Bitmap bitmap, boolean reorder) {
		lastImageLayer = new StickerView(this, panelContainer, reorder);
		lastImageLayer.setImageBitmap(bitmap);
		panelContainer.addView(lastImageLayer);
		if (reorder && !proMode) {
			addLayerItem(new VideoEditorMiniLayerItem(null, lastImageLayer, 1, true));
		} else {
			appendLayerItem(new VideoEditorMiniLayerItem(null, lastImageLayer, true));
		}
		setSaveIconState(false);
	}
	
	/**
	 * Colour handling has three cases. White resets to a transparent panel and re-tints any
	 * border. -2 replaces the border and background with a blurred copy of originalBitmap. Any
	 * other colour becomes borderColor, tinting the border, panel and caption.
	 */
	@SuppressLint("NewApi")
	public void setBackgroundColor(int color) {
		if (color == Color.WHITE) {			
			borderColor = Color.WHITE;
			bgPanel.setBackgroundColor(Color.TRANSPARENT);
			if (borderApplied) {
				if (borderPanel.getBackground() != null) {
					borderPanel.getBackground().setColorFilter(borderColor, PorterDuff.Mode.MULTIPLY);
				}
			}
			if (captionView != null) {
				captionView.setBackgroundColor(borderColor);
			}
		} else if (color == -2) {
			// Only a background photo sets originalBitmap; a shared image leaves nothing to blur.
			if (originalBitmap == null) {
				return;
			}
			try {
				borderApplied = false;
				borderPanel.setBackgroundResource(R.drawable.videoeditor_no_pixel);
				// The 0.4f and 15 are passed to BlurUtil unchanged.
				Bitmap overlayBlur = BlurUtil.blur(originalBitmap, 0.4f, 15);
	        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
	        		setBackgroundCompat(bgPanel, overlayBlur);
	        	} else {
	        		setBackgroundLegacy(bgPanel, overlayBlur);
	        	}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			borderColor = color;
			if (borderApplied) {
				borderPanel.getBackground().setColorFilter(borderColor, PorterDuff.Mode.MULTIPLY);
			}
			bgPanel.setBackgroundColor(borderColor);
			if (captionView != null) {
				captionView.setBackgroundColor(borderColor);
			}
		}
		setSaveIconState(false);
	}
	
	@SuppressLint("NewApi")
	public void setBackgroundFromUri(VideoEditorMImageUri uri) {
		// Drawable entries are set directly. Remote entries load into previewImage and are applied
		// to bgPanel from the callback.
		if (!uri.isDrawable()) {
    		ImageLoader imgLoader = VideoEditorApplication.getImageLoader();
    		imgLoader.displayImage(uri.getUrlFull(), previewImage, VideoEditorApplication.getDisplayOptions(), new SimpleImageLoadingListener() {
    			@Override
    			public void onLoadingStarted(String imageUri, View view) {
    				if (loaderProgress.getVisibility() == View.GONE) {
    					loaderProgress.setVisibility(View.VISIBLE);
    				}
    				super.onLoadingStarted(imageUri, view);
    			}
    			@Override
    			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    				if (loaderProgress.getVisibility() == View.VISIBLE) {
    					loaderProgress.setVisibility(View.GONE);
    				}
    				loaderProgress.setProgress(0);
    				ToastUtil.show(activity, R.string.videoeditor_can_not_add_image);
    				super.onLoadingFailed(imageUri, view, failReason);
    			}
    			@Override
    			public void onLoadingCancelled(String imageUri, View view) {
    				super.onLoadingCancelled(imageUri, view);
    			}
    			@Override
    			public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
    				if (loaderProgress.getVisibility() == View.VISIBLE) {
    					loaderProgress.setVisibility(View.GONE);
    				}
    				loaderProgress.setProgress(0);
    				Bitmap image = loadedImage;
    				// Images under 150 px on either side are tiled. For example, a 100x400 image
    				// repeats across the panel because its width is below 150.
    				if (image.getWidth() < 150 || image.getHeight() < 150) {
    					BitmapDrawable bitmapDrawable = new BitmapDrawable(image);
    					bitmapDrawable.setTileModeX(Shader.TileMode.REPEAT);
    					bitmapDrawable.setTileModeY(Shader.TileMode.REPEAT);
    					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
    						bgPanel.setBackground(bitmapDrawable);
    		            } else {
    		            	bgPanel.setBackgroundDrawable(bitmapDrawable);
    		            }
    				} else {    					
    					// In BACKGROUND mode a landscape image is rotated 90 degrees, so the
    					// background is always portrait.
    					if (editMode == Constants.EditMode.BACKGROUND) {
    						if (image.getWidth() > image.getHeight()) {
    							image = BitmapUtil.rotate(90.0f, image);
    						}
						}    					
    					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
    		            	setBackgroundCompat(bgPanel, image);
    		            } else {
    		            	setBackgroundLegacy(bgPanel, image);
    		            }
    				}
    			}
    		}, new ImageLoadingProgressListener() {
    			
    			@Override
    			public void onProgressUpdate(String imageUri, View view, int current, int total) {
    				loaderProgress.setProgress(current * 100 / total);
    			}
    		});
    	} else {
			bgPanel.setBackgroundResource(uri.getUrlDrawable());
		}
		setSaveIconState(false);
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void setBackgroundCompat(View v, Bitmap bitmap) {
    	// A null bitmap leaves the background unchanged.
    	if (bitmap != null) {	    	   
    		BitmapDrawable bd = new BitmapDrawable(activity.getResources(), bitmap);
    		v.setBackground(bd);
    	}
    }
	@SuppressWarnings("deprecation")
	private void setBackgroundLegacy(View v, Bitmap bitmap) {
    	if (bitmap != null) {	    	   
    		BitmapDrawable bd = new BitmapDrawable(bitmap);
    		v.setBackgroundDrawable(bd);
    	}
    }
	
	/**
	 * Landscape stickers are rotated to portrait, and the rotated bitmap replaces the one the
	 * loader set. The view is added now and loads in the background. The previous overlay or
	 * effect entry is removed from layerItems, while the caller has already removed its view.
	 */
	private void addStickerLayer(VideoEditorMImageUri uri, final StickerView imageLayer, boolean isBackgroundOverlay) {
		if (!uri.isDrawable()) {
    		ImageLoader imgLoader = VideoEditorApplication.getImageLoader();
    		imgLoader.displayImage(uri.getUrlFull(), imageLayer, VideoEditorApplication.getDisplayOptions(), new SimpleImageLoadingListener() {
    			@Override
    			public void onLoadingStarted(String imageUri, View view) {
    				if (loaderProgress.getVisibility() == View.GONE) {
    					loaderProgress.setVisibility(View.VISIBLE);
    				}
    				super.onLoadingStarted(imageUri, view);
    			}
    			@Override
    			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    				if (loaderProgress.getVisibility() == View.VISIBLE) {
    					loaderProgress.setVisibility(View.GONE);
    				}
    				loaderProgress.setProgress(0);
    				ToastUtil.show(activity, R.string.videoeditor_can_not_add_image);
    				super.onLoadingFailed(imageUri, view, failReason);
    			}
    			@Override
    			public void onLoadingCancelled(String imageUri, View view) {
    				super.onLoadingCancelled(imageUri, view);
    			}
    			@Override
    			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    				Bitmap bitmap = loadedImage;
    				if (bitmap.getWidth() > bitmap.getHeight()) {
    					bitmap = BitmapUtil.rotate(90.0f, bitmap);
    					imageLayer.setImageBitmap(bitmap);
    				}
    				if (loaderProgress.getVisibility() == View.VISIBLE) {
    					loaderProgress.setVisibility(View.GONE);
    				}
    				loaderProgress.setProgress(0);
    				Animation anim = AnimationUtils.loadAnimation(activity, R.anim.videoeditor_scale_into_root);
			        view.startAnimation(anim);
    			}
    		}, new ImageLoadingProgressListener() {
    			
    			@Override
    			public void onProgressUpdate(String imageUri, View view, int current, int total) {
    				loaderProgress.setProgress(current * 100 / total);
    			}
    		});
    	} else {
    		imageLayer.setImageResource(uri.getUrlDrawable());
		}
		panelContainer.addView(imageLayer);
		if (isBackgroundOverlay) {
			if (backgroundOverlayItem != null) {
				layerItems.remove(backgroundOverlayItem);
			}
			backgroundOverlayItem = new VideoEditorMiniLayerItem(uri, imageLayer, 2, true);
			addTopLayerItem(backgroundOverlayItem);
		} else {
			if (effectLayerItem != null) {
				layerItems.remove(effectLayerItem);
			}
			effectLayerItem = new VideoEditorMiniLayerItem(uri, imageLayer, 3, true);
			addTopLayerItem(effectLayerItem);
		}
		setSaveIconState(false);
	}
	
	/**
	 * Adds a sticker as an ordinary layer on top and makes it the current layer. Landscape images
	 * are rotated just as in addStickerLayer.
	 */
	private void addStickerLayerNoOrder(VideoEditorMImageUri uri, final StickerView imageLayer) {
		lastImageLayer = imageLayer;
		if (!uri.isDrawable()) {
    		ImageLoader imgLoader = VideoEditorApplication.getImageLoader();
    		imgLoader.displayImage(uri.getUrlFull(), imageLayer, VideoEditorApplication.getDisplayOptions(), new SimpleImageLoadingListener() {
    			@Override
    			public void onLoadingStarted(String imageUri, View view) {
    				if (loaderProgress.getVisibility() == View.GONE) {
    					loaderProgress.setVisibility(View.VISIBLE);
    				}
    				super.onLoadingStarted(imageUri, view);
    			}
    			@Override
    			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    				if (loaderProgress.getVisibility() == View.VISIBLE) {
    					loaderProgress.setVisibility(View.GONE);
    				}
    				loaderProgress.setProgress(0);
    				ToastUtil.show(activity, R.string.videoeditor_can_not_add_image);
    				super.onLoadingFailed(imageUri, view, failReason);
    			}
    			@Override
    			public void onLoadingCancelled(String imageUri, View view) {
    				super.onLoadingCancelled(imageUri, view);
    			}
    			@Override
    			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    				Bitmap bitmap = loadedImage;
    				if (bitmap.getWidth() > bitmap.getHeight()) {
    					bitmap = BitmapUtil.rotate(90.0f, bitmap);
    					imageLayer.setImageBitmap(bitmap);
    				}
    				if (loaderProgress.getVisibility() == View.VISIBLE) {
    					loaderProgress.setVisibility(View.GONE);
    				}
    				loaderProgress.setProgress(0);
    				Animation anim = AnimationUtils.loadAnimation(activity, R.anim.videoeditor_scale_into_root);
			        view.startAnimation(anim);
    			}
    		}, new ImageLoadingProgressListener() {
    			
    			@Override
    			public void onProgressUpdate(String imageUri, View view, int current, int total) {
    				loaderProgress.setProgress(current * 100 / total);
    			}
    		});
    	} else {
    		imageLayer.setImageResource(uri.getUrlDrawable());
		}
		panelContainer.addView(imageLayer);
		appendLayerItem(new VideoEditorMiniLayerItem(uri, imageLayer, true));
		setSaveIconState(false);
	}
	
	/**
	 * Opens a chooser for picking an image. The request code decides how onActivityResult handles
	 * it.
	 */
	public void pickImage(int requestCode) {
		Intent i = new Intent(Intent.ACTION_PICK);
		i.setType("image/*");
		activity.startActivityForResult(Intent.createChooser(i, "Pick photo using"), requestCode);
	}
	
	/**
	 * Handles a colour swatch tap. It always leaves erase mode and restores the brush. Tapping a
	 * new swatch applies its tag as the colour and swaps the pressed icon from the old swatch to
	 * this one.
	 */
	public void paintClicked(View view) {
		if (paintTool != null) {
			paintTool.getPaintView().setErase(false);
			paintTool.getPaintView().setPaintAlpha(100);
			paintTool.getPaintView().setBrushSize(paintTool.getPaintView().getLastBrushSize());
			if (view != paintTool.getSelectedButton()) {
				//update color
				ImageButton imgView = (ImageButton) view;
				String color = view.getTag().toString();
				if (color != null) {
					paintTool.getPaintView().setColor(color);
				}
				imgView.setImageDrawable(activity.getResources().getDrawable(R.drawable.videoeditor_paint_pressed));
				paintTool.getSelectedButton().setImageDrawable(activity.getResources().getDrawable(R.drawable.videoeditor_paint));
				paintTool.setSelectedButton(imgView);
			}
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_pick_camera:
				captureFromCamera(2);
				break;
			case R.id.btn_pick_album:
				pickImage(1);
				break;
			case R.id.btn_back_videoeditor:
				setResult(Activity.RESULT_CANCELED);
				finish();
				break;
			case R.id.btn_save_photo:
				if (videoItems != null && !videoItems.isEmpty()) {
					// With no edits on the last item, the save button finishes. Otherwise it
					// targets the next item and captures first if there are edits, or just loads
					// the next item if there are none.
					if (isDoneMode && currentVideoIndex == videoItems.size()-1) {
						finishWithResult();
					} else {
						nextVideoIndex = currentVideoIndex+1;
						if (!isDoneMode) {
							startCapture(false); //save & next
						} else {
							loadNextItem(); //next
						}
					}
				}
				break;
			case R.id.btn_back_flip:
				// The background group has no level-1 page, so back closes the flipper.
				if (groupType == Constants.GroupType.BACKGROUND) {
					if (flipperLayout.getVisibility() != View.GONE) {
						flipperLayout.setVisibility(View.GONE);
						flipperLayout.startAnimation(AnimationUtils.loadAnimation(activity,
								R.anim.moviecreator_scale_out_vf));
					}
					break;
				}
				if ((viewFlipper.getCurrentView().getId() != R.id.layout_fun2_level1) &&
						!toolItems.isEmpty()) {
					flipperController.backToLevel(R.id.layout_fun2_level1);
					return;
				} else if (flipperLayout.getVisibility() != View.GONE) {
					flipperLayout.setVisibility(View.GONE);
					flipperLayout.startAnimation(AnimationUtils.loadAnimation(activity,
							R.anim.moviecreator_scale_out_vf));
					return;
				}
				break;
			case R.id.tv_caption_field:
				// Action id 1 reopens the caption dialog, and id 2 hides the caption.
				ActionItem editLayer = new ActionItem(1, getString(R.string.videoeditor_edit), activity.getResources().getDrawable(R.drawable.videoeditor_btn_edit_layer));
				ActionItem delLayer = new ActionItem(2, getString(R.string.videoeditor_delete), activity.getResources().getDrawable(R.drawable.videoeditor_icon_delete));
				QuickActionPopup popup = new QuickActionPopup(activity, LinearLayout.VERTICAL);
				popup.addActionItem(editLayer);
				popup.addActionItem(delLayer);
				popup.setOnActionItemClickListener(new QuickActionPopup.OnActionItemClickListener() {
					@Override
					public void onItemClick(QuickActionPopup source, int pos, int actionId) {
						switch (actionId) {
							case 1:
								new CaptionDialog(activity, Constants.EditMode.CAPTION, null, imageUris).show();
								break;
							case 2:
								captionView.setVisibility(View.GONE);
								break;
							default:
								break;
						}
					}
				});
				popup.show(view);
				break;
		}
	}
	
	/**
	 * Pushes level 2 and shows the spinner before the request. Results are appended to imageUris,
	 * keeping any fixed entries already there, unless a newer request or tool has taken the list.
	 */
	public void loadRemoteImages(final Activity activity, final String category, final String subCategory) {
		flipperController.pushLevel(R.id.layout_fun2_level2);
		circularProgress.setVisibility(View.VISIBLE);
		if (AppUtils.isNetworkAvailable(activity)) {
			RequestParams params = new RequestParams();
			params.put(Constants.PARAM_CATEGORY, category);
			params.put(Constants.PARAM_SUBCATEGORY, subCategory);
			// Captured by the callback, so a response that arrives after another tool or request
			// bumped the counter is ignored.
			final int request = ++remoteImagesRequest;
			HttpHelper.get(Constants.REMOTE_IMAGES_URL, params,
					new AsyncHttpResponseHandler() {
	            		
	                    @Override
	                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
	                    	// A stale response returns before the finally block, leaving the list
	                    	// and spinner to the newer request.
	                    	if (request != remoteImagesRequest) {
	                    		return;
	                    	}
	                    	try {
		                        String response = new String(responseBody, String.valueOf(new char[]{'U', 'T', 'F', '-', '8'}));
		                        // The body must be a JSON array of objects with an "id" field. A
		                        // body that is not 200 or contains "fail" adds nothing.
		                        if(statusCode == 200 && response != null && !response.contains("fail")){
		    	                    String imgId = "", linkThum = "";
		    	                    final JSONArray jsonData = new JSONArray(response);
		    	                    if(jsonData.length() > 0){
		    	                        for( int i = 0 ; i< jsonData.length(); i++ ){
		    	                            JSONObject storeObj = jsonData.getJSONObject(i);
		    	                            imgId = storeObj.getString("id");
		    	                            // Ids containing any of these words get a thumbnail
		    	                            // link with "Original" replaced by "Thumb". All others
		    	                            // use the id itself as the thumbnail.
		    	                            if (!imgId.contains("Frame") && !imgId.contains("Fame") && !imgId.contains("Overlay") && !imgId.contains("Wallpaler") && !imgId.contains("TextBound")) {
		    	                            	linkThum = imgId;
		    	                            } else {
			                                	linkThum = imgId.replace("Original", "Thumb");
											}
		    	                            VideoEditorMImageUri imageUri = new VideoEditorMImageUri(imgId, linkThum);
		    	                            imageUris.add(imageUri);
		    	                        }
		    	                    }
		    	                }
	                        } catch (JSONException e) {
	                        	AdLog.logError(logTag, e.getMessage());
			                    e.printStackTrace();
	                        } catch (IOException e) {
	                        	AdLog.logError(logTag, e.getMessage());
			                    e.printStackTrace();
			                } finally {
			                	if (!imageUris.isEmpty()) {
			                		level2Adapter.setItems(imageUris);
			                	}
			                	level2Recycler.smoothScrollToPosition(0);
			                	hideOpacitySlider();
			                	circularProgress.setVisibility(View.GONE);
			                }
                        }
	                    
		                @Override
		                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		                	// On failure the spinner is hidden and an error toast shown, and the
		                	// list is left as it was.
		                	circularProgress.setVisibility(View.GONE);
		                	AdToast.show(context, getString(R.string.error_connect));
		                }     
					});
	    } else {
	        // Otherwise, display toast
	    	circularProgress.setVisibility(View.GONE);
	    	AdToast.show(context, getString(R.string.error_connect));
	    }
	}
	
	/**
	 * All the work runs on the main thread in onPreExecute and onPostExecute. doInBackground is
	 * empty, and the task only defers the row check until after the sort and restack.
	 */
	public class LayerReorderTask extends AsyncTask<Void, Void, Void> {
        private int fromPosition;
        private int toPosition;
        private VideoEditorMiniLayerItem layerItem;
        public LayerReorderTask(int from, int to) {
        	fromPosition = from;
        	toPosition = to;
        }
        @Override
        protected Void doInBackground(Void... params) {
	        return null;
        }
        @Override
        protected void onPostExecute(Void result) {
        	for (VideoEditorMiniLayerItem layeritem : layerItems) {
        		layeritem.getImageLayer().setClickable(false);
        		layeritem.getImageLayer().setTouch(false);
        	}
        	// When no row moved, the topmost ordinary layer is checked. In non-pro mode overlay
        	// and effect rows at the top are skipped. For example, [photo, sticker, overlay,
        	// effect] checks index 1.
        	if (fromPosition == toPosition) {
        		VideoEditorMiniLayerItem item = layerItems.get(layerItems.size()-1);
        		if (!proMode && (item.getOrder() == 2 || item.getOrder() == 3)) {
        			if (layerItems.size() >= 2) {
        				VideoEditorMiniLayerItem belowItem = layerItems.get(layerItems.size()-2);
        				if (belowItem.getOrder() == 2 || belowItem.getOrder() == 3) {
        					if (layerItems.size() >= 3) {        				        						
        						layerListView.setItemChecked(layerItems.size()-3, true);
        					}
        				} else {
        					layerListView.setItemChecked(layerItems.size()-2, true);
        				}
        			}
        		} else {    			
        			layerListView.setItemChecked(layerItems.size()-1, true);
        		}
        	}
        	// The checked layer becomes the one interactive layer, unless in non-pro mode it is an
        	// overlay or effect.
        	if (layerItems.size() > 0) {
	        	if (layerListView.getCheckedItemPosition() >= 0 && layerListView.getCheckedItemPosition() < layerItems.size()) {
	        		VideoEditorMiniLayerItem item = layerItems.get(layerListView.getCheckedItemPosition());
	        		if (item != null) {
	        			if (!proMode && (item.getOrder() == 2 || item.getOrder() == 3)) {
	        				
	        			} else {        				
		        			item.getImageLayer().setClickable(true);
		        			item.getImageLayer().setTouch(true);
		        			item.getImageLayer().requestFocus();
	        			}
	        		}
	        	}
        	}
	        super.onPostExecute(result);
        }
        @Override
        protected void onPreExecute() {
	        // A drag moves the item inside the adapter and carries the checked state with it, so
	        // the same layer stays selected after the drop. The current layer index follows its
	        // layer through the move and the sort below.
	        VideoEditorMiniLayerItem currentItem = layerItems.get(getCurrentLayerIndex());
	        if (fromPosition != toPosition) {
	        	layerItem = layerAdapter.getItemAt(fromPosition);
	        	layerAdapter.remove(layerItem);
				layerAdapter.insert(layerItem, toPosition);
				layerListView.moveCheckState(fromPosition, toPosition);
				// Moving a layer counts as an edit only when there are at least two layers.
				if (layerItems.size() >= 2) {
					setSaveIconState(false);
				}
	        }
	        if (!proMode) {
		        // Collections.sort is stable, so layers with equal order values keep their dragged
		        // order. A non-pro overlay (2) dragged below a photo (1) is sorted back above it.
		        Collections.sort(layerItems, new Comparator<VideoEditorMiniLayerItem>() {
		
					@Override
					public int compare(VideoEditorMiniLayerItem itemA, VideoEditorMiniLayerItem itemB) {
						// A right-hand item with order 4 compares as equal to anything.
						if (itemB.getOrder() == 4) {
							return 0;
						}
						return Integer.valueOf(itemA.getOrder()).compareTo(Integer.valueOf(itemB.getOrder()));
					}
		
		        });
		    }
	        setCurrentLayerIndex(layerItems.indexOf(currentItem));
	        // Views are restacked in list order, so the last item is drawn on top.
	        for (VideoEditorMiniLayerItem layeritem : layerItems) {
        		layeritem.getImageLayer().bringToFront();
        	}
        	panelContainer.invalidate();
	        super.onPreExecute();
        }
	}
	
	/**
	 * Drops onto the same row start no task. Any real move runs the reorder task.
	 */
	private MovieCreatorDragSortListView.DropListener layerDragListener = new MovieCreatorDragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			if (from != to) {
				LayerReorderTask moveTask = new LayerReorderTask(from, to);
				moveTask.execute();
			}
		}
	};

}
