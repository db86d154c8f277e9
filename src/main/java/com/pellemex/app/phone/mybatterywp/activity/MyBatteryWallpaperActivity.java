/*
 * Builds the wallpaper settings screen from a MyBatteryWPDatabase kept in a static field, showing
 * a loading layout until that database is available. Once it is, createMainLayout inflates the
 * main layout and ties each checkbox, spinner and color button to its stored value. Every user
 * change takes the same path: write the value under a fixed setting key, then pass the same value
 * to the wallpaper service through WallpaperUtil.sendMessageToService with a matching MSG_
 * constant. The image-type and background-type spinners together decide which option rows are
 * visible, through showBackgroundType and hideBackgroundType.
 */
package com.pellemex.app.phone.mybatterywp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.Spinner;

import com.pellemex.app.phone.mybatterywp.R;
import com.pellemex.app.phone.mybatterywp.database.AsyncCreateDBHelper;
import com.pellemex.app.phone.mybatterywp.database.MyBatteryWPDatabase;
import com.pellemex.app.phone.mybatterywp.service.MyBatteryWallpaperService;
import com.pellemex.app.phone.mybatterywp.setting.BackgroundSettings;
import com.pellemex.app.phone.mybatterywp.setting.ColorPickerDialog;
import com.pellemex.app.phone.mybatterywp.util.WallpaperUtil;

public class MyBatteryWallpaperActivity extends Activity implements IDatabaseActivity{
	protected final static int DLG_COLOR_PICKER_GRADIENT_START = 1;
	protected final static int DLG_COLOR_PICKER_GRADIENT_END = 2;

	private CheckBox animation = null;
	private Spinner wallpaperImageType = null;
	private Spinner wallpaperCounterType = null;
	private CheckBox disableTapToConfig = null;
	private Spinner backgroundType = null;
	private Spinner gradientSize = null;
	private Spinner gradientOrientation = null;
	private Button btnStartColor = null;
	private Button btnEndColor = null;
	private Button solidColor;
	/**
	 * Static, so it outlives this activity instance: the first onCreate loads it in the background
	 * and later onCreate calls find it set and build the layout at once.
	 */
	private static MyBatteryWPDatabase database = null;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
	        if(database == null){
	        	// Open the database in the background; setDatabaseHelper builds the layout when it is ready
	        	setContentView(R.layout.loading);
	        	AsyncCreateDBHelper asyncDB = new AsyncCreateDBHelper();
	        	asyncDB.execute(this);
	        }else{
	        	createMainLayout();
	        }
        }catch(Exception e){
        	// Any failure while opening the database or building the layout is only logged (with
        	// an empty tag), so the activity stays on whatever layout was last set.
        	Log.e("", "onCreate", e);
        }
        
    }
    
	/**
	 * Must run only after database is set, because every create step below reads stored values
	 * from it.
	 */
	private void createMainLayout() {
		setContentView(R.layout.main);
		createAnimationCheckbox();
		// Loads the background values once from the database, and the background-related widgets
		// all start from this single snapshot.
		BackgroundSettings backgrounds = new BackgroundSettings();
		database.fillBackgroundSettings(backgrounds);
    	// The background spinner is created before the image spinner because the image spinner's
    	// listener calls backgroundType.getSelectedItemPosition(), which needs this field to be
    	// assigned.
    	createSpinnerBackgroundType(backgrounds);
    	createStartColor(backgrounds);
    	createEndColor(backgrounds);
    	createSolidColor(backgrounds);
		createSpinnerGradientSize(backgrounds);
		createSpinnerGradientOrientation(backgrounds);
		createWallpaperImageSpinner();
		createDisableTapToConfigCheckbox();
		createWallpaperCounterSpinner();
		setTitle();
	}

	private void setTitle() {
		// The suffix is added only when missing, so building the layout again keeps a title such
		// as "My Battery Config" from gaining a second " Config".
		try{
			String title = getTitle().toString();
			if(!title.endsWith("Config")){
				setTitle(title+" Config");
			}
		}catch(Exception e){
			Log.e("", "setTitle", e);
		}
		
	}
	
	protected void createAnimationCheckbox() {
    	animation = (CheckBox) findViewById(R.id.chb_animation);
    	// The listener is attached before setChecked, so restoring a stored value that differs
    	// from the layout's default fires it, rewriting the same value and notifying the service.
    	animation.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				database.updateBooleanSetting("ANIMATION", isChecked);
				// The service message carries an int, so the boolean is encoded as 1 for checked
				// and 0 for unchecked.
				WallpaperUtil.sendMessageToService(MyBatteryWallpaperService.MSG_ANIMATION_SETTING_CHANGED, (isChecked?1:0));
			}
        });
        animation.setChecked(database.getBooleanSetting("ANIMATION"));
	}
	
	protected void createWallpaperImageSpinner() {
    	wallpaperImageType = (Spinner) findViewById(R.id.wallpaper_image_type);
    	wallpaperImageType.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long id) {
				// The spinner position is stored as the setting value itself, so the order of the
				// entries in the spinner's list defines what each stored number means.
				database.updateIntSetting("WALLPAPER_IMAGE", position);
				WallpaperUtil.sendMessageToService(MyBatteryWallpaperService.MSG_WALLPAPER_IMAGE_SETTING_CHANGED, position);
				// Position 0 shows the background section and restores its rows from the current
				// background type; positions 1 and 2 show the counter section and hide all
				// background rows instead.
				switch(position){
				case 0:
					findViewById(R.id.layout_background_type).setVisibility(View.VISIBLE);
					showBackgroundType(backgroundType.getSelectedItemPosition());
					findViewById(R.id.layout_counter_type).setVisibility(View.GONE);
					break;
				case 1:
					findViewById(R.id.layout_counter_type).setVisibility(View.VISIBLE);
					hideBackgroundType();
					break;
				case 2:
					findViewById(R.id.layout_counter_type).setVisibility(View.VISIBLE);
					hideBackgroundType();
					break;
				}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
        });
        int imageType = database.getIntSetting("WALLPAPER_IMAGE");
        // A stored value outside 0..2 falls back to 0, so for example a stored 5 selects the first
        // entry rather than passing an invalid index to setSelection.
        if(imageType < 0 || imageType > 2){
        	imageType = 0;
        }
        // This selection is the only place where restoring the stored image type hands control to
        // the listener above, which sets the section visibility.
        wallpaperImageType.setSelection(imageType);
	}

    protected void createWallpaperCounterSpinner() {
    	wallpaperCounterType = (Spinner) findViewById(R.id.wallpaper_counter_type);
    	wallpaperCounterType.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long id) {
				database.updateIntSetting("WALLPAPER_COUNTER_TYPE", position);
				WallpaperUtil.sendMessageToService(MyBatteryWallpaperService.MSG_WALLPAPER_IMAGE_COUNTER_CHANGED, position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
        });
    	
    	int counterType = database.getIntSetting("WALLPAPER_COUNTER_TYPE");
    	// The counter spinner accepts 0..3; anything else, such as -1, is reset to 0.
    	if(counterType < 0 || counterType > 3){
    		counterType = 0;
    	}
    	wallpaperCounterType.setSelection(counterType);
	}
    
	/**
	 * Hides the background section header and each of its detail rows, used when the wallpaper
	 * image type has no background to configure.
	 */
	protected void hideBackgroundType() {
		findViewById(R.id.layout_background_type).setVisibility(View.GONE);
		findViewById(R.id.gradient_colors).setVisibility(View.GONE);
		findViewById(R.id.background_color).setVisibility(View.GONE);
		findViewById(R.id.battery_gradient_size).setVisibility(View.GONE);
		findViewById(R.id.battery_gradient_orientation).setVisibility(View.GONE);
		findViewById(R.id.battery_gradient_orientation).setVisibility(View.GONE);
	}

    
    protected void createDisableTapToConfigCheckbox() {
    	disableTapToConfig = (CheckBox) findViewById(R.id.chb_disableTapToConfig);
    	disableTapToConfig.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				database.updateBooleanSetting("DISABLE_TAP_TO_CONFIG", isChecked);
				WallpaperUtil.sendMessageToService(MyBatteryWallpaperService.MSG_DISABLE_TAP_TO_CONFIG_CHANGED, (isChecked?1:0));
			}
        });
    	disableTapToConfig.setChecked(database.getBooleanSetting("DISABLE_TAP_TO_CONFIG"));
	}
    
    private void createSpinnerGradientOrientation(BackgroundSettings backgrounds) {
    	gradientOrientation = (Spinner) findViewById(R.id.spnr_gradient_orientation);
    	// Unlike the image and counter spinners, the stored orientation is applied without a range
    	// check, so it must already be a valid position for this spinner.
    	gradientOrientation.setSelection(backgrounds.getGradientOrientation());
    	gradientOrientation.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long id) {
				database.updateIntSetting("GRADIENT_ORIENTATION", position);
				WallpaperUtil.sendMessageToService(MyBatteryWallpaperService.MSG_GRADIENT_ORIENTATION_CHANGED, position);
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
        });
	}

	protected void createSpinnerGradientSize(BackgroundSettings backgrounds) {
    	gradientSize = (Spinner) findViewById(R.id.spnr_gradient_size);
    	// The stored size is applied as a spinner position without clamping, same as the
    	// orientation above.
    	gradientSize.setSelection(backgrounds.getGradientSize());
    	gradientSize.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long id) {
				database.updateIntSetting("GRADIENT_SIZE", position);
				WallpaperUtil.sendMessageToService(MyBatteryWallpaperService.MSG_GRADIENT_SIZE_CHANGED, position);
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
        });
	}

	protected void createSpinnerBackgroundType(BackgroundSettings backgrounds) {
    	backgroundType = (Spinner) findViewById(R.id.spnr_gradient);
    	// The stored type is used both as the spinner position and as a
    	// BackgroundSettings.BACKGROUND_ constant in showBackgroundType, so the two orders must
    	// match.
    	backgroundType.setSelection(backgrounds.getType());
    	backgroundType.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long id) {
				database.updateIntSetting("BACKGROUND", position);
				WallpaperUtil.sendMessageToService(MyBatteryWallpaperService.MSG_GRADIENT_TYPE_CHANGED, position);
				// Rows are refreshed only while the background section is visible; with image type
				// 1 or 2 the section is hidden and its rows must stay hidden, although the new
				// type is still saved and sent.
				if(findViewById(R.id.layout_background_type).getVisibility() == View.VISIBLE){
					showBackgroundType(position);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
        });
	}
	
	/**
	 * Shows the detail rows that the given background type uses and hides the rest; a position
	 * matching no BACKGROUND_ constant leaves visibility unchanged.
	 */
	private void showBackgroundType(int position){
		switch(position) {
		case BackgroundSettings.BACKGROUND_NONE:
			findViewById(R.id.gradient_colors).setVisibility(View.GONE);
			findViewById(R.id.background_color).setVisibility(View.GONE);
			findViewById(R.id.battery_gradient_size).setVisibility(View.GONE);
			findViewById(R.id.battery_gradient_orientation).setVisibility(View.GONE);
			break;
		// A linear gradient between the two chosen colors needs both color pickers and the
		// orientation row, but no size row.
		case BackgroundSettings.BACKGROUND_LINEAR_GRADIENT:
			findViewById(R.id.gradient_colors).setVisibility(View.VISIBLE);
			findViewById(R.id.background_color).setVisibility(View.GONE);
			findViewById(R.id.battery_gradient_size).setVisibility(View.GONE);
			findViewById(R.id.battery_gradient_orientation).setVisibility(View.VISIBLE);
			break;
		// A battery-colored linear gradient needs only an orientation, since its colors do not
		// come from the pickers.
		case BackgroundSettings.BACKGROUND_LINEAR_GRADIENT_BATTERY:
			findViewById(R.id.gradient_colors).setVisibility(View.GONE);
			findViewById(R.id.background_color).setVisibility(View.GONE);
			findViewById(R.id.battery_gradient_size).setVisibility(View.GONE);
			findViewById(R.id.battery_gradient_orientation).setVisibility(View.VISIBLE);
			break;
		case BackgroundSettings.BACKGROUND_SPHERICAL_GRADIENT:
			findViewById(R.id.gradient_colors).setVisibility(View.VISIBLE);
			findViewById(R.id.background_color).setVisibility(View.GONE);
			// The size row appears only when its parent section is visible.
			if(findViewById(R.id.layout_background_type).getVisibility() == View.VISIBLE){
				findViewById(R.id.battery_gradient_size).setVisibility(View.VISIBLE);
			}else{
				findViewById(R.id.battery_gradient_size).setVisibility(View.GONE);
			}
			findViewById(R.id.battery_gradient_orientation).setVisibility(View.GONE);
			break;
		// Like the spherical case above, but with no color pickers, leaving only the size row,
		// again gated on the section being visible.
		case BackgroundSettings.BACKGROUND_SPHERICAL_GRADIENT_BATTERY:
			findViewById(R.id.gradient_colors).setVisibility(View.GONE);
			findViewById(R.id.background_color).setVisibility(View.GONE);
			if(findViewById(R.id.layout_background_type).getVisibility() == View.VISIBLE){
				findViewById(R.id.battery_gradient_size).setVisibility(View.VISIBLE);
			}else{
				findViewById(R.id.battery_gradient_size).setVisibility(View.GONE);
			}
			findViewById(R.id.battery_gradient_orientation).setVisibility(View.GONE);
			break;
		// A solid color needs only the single color picker row.
		case BackgroundSettings.BACKGROUND_SOLID_COLOR:
			findViewById(R.id.gradient_colors).setVisibility(View.GONE);
			findViewById(R.id.background_color).setVisibility(View.VISIBLE);
			findViewById(R.id.battery_gradient_size).setVisibility(View.GONE);
			findViewById(R.id.battery_gradient_orientation).setVisibility(View.GONE);
			break;
		}
	}

	protected void createStartColor(BackgroundSettings backgrounds) {
    	btnStartColor = (Button) findViewById(R.id.start_color);
    	// Captured once when the layout is built: each dialog opens seeded with this value, while
    	// picks update the database and the viewer but not this seed.
    	final int colorStart = backgrounds.getStartColor();
    	findViewById(R.id.start_color_viewer).setBackgroundColor(colorStart);
    	OnClickListener onClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new listener is built on each click; when a color is chosen it saves
				// GRADIENT_START, sends it to the service and repaints the swatch.
				ColorPickerDialog.OnColorChangedListener colorChanged = new ColorPickerDialog.OnColorChangedListener() {
					@Override
					public void colorChanged(int color) {
						database.updateIntSetting("GRADIENT_START", color);
						WallpaperUtil.sendMessageToService(MyBatteryWallpaperService.MSG_GRADIENT_START_COLOR_CHANGED, color);
						findViewById(R.id.start_color_viewer).setBackgroundColor(color);
					}
				};
				ColorPickerDialog cDialog = new ColorPickerDialog(MyBatteryWallpaperActivity.this, colorChanged, colorStart);
				cDialog.show();
			}
        };
        btnStartColor.setOnClickListener(onClickListener);
        // The color swatch shares the button's listener, so tapping either opens the same picker.
        findViewById(R.id.start_color_viewer).setOnClickListener(onClickListener);
	}
	
	protected void createEndColor(BackgroundSettings backgrounds) {
    	btnEndColor = (Button) findViewById(R.id.end_color);
    	// Same flow as createStartColor, but for the gradient end color, stored under
    	// GRADIENT_END.
    	final int colorEnd = backgrounds.getEndColor();
    	findViewById(R.id.end_color_viewer).setBackgroundColor(colorEnd);
    	OnClickListener onClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				ColorPickerDialog.OnColorChangedListener colorChanged = new ColorPickerDialog.OnColorChangedListener() {
					@Override
					public void colorChanged(int color) {
						database.updateIntSetting("GRADIENT_END", color);
						WallpaperUtil.sendMessageToService(MyBatteryWallpaperService.MSG_GRADIENT_END_COLOR_CHANGED, color);
						findViewById(R.id.end_color_viewer).setBackgroundColor(color);
					}
				};
				ColorPickerDialog cDialog = new ColorPickerDialog(MyBatteryWallpaperActivity.this, colorChanged, colorEnd);
				cDialog.show();
			}
        };
        btnEndColor.setOnClickListener(onClickListener);
        findViewById(R.id.end_color_viewer).setOnClickListener(onClickListener);
	}
	

	private void createSolidColor(BackgroundSettings backgrounds) {
    	solidColor = (Button) findViewById(R.id.solid_color);
    	// Same flow as the gradient colors, but stored under BACKGROUND_COLOR and shown in the
    	// solid-color swatch.
    	final int colorBackground = backgrounds.getSolidColor();
    	findViewById(R.id.solid_color_viewer).setBackgroundColor(colorBackground);
    	OnClickListener onClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				ColorPickerDialog.OnColorChangedListener colorChanged = new ColorPickerDialog.OnColorChangedListener() {
					@Override
					public void colorChanged(int color) {
						database.updateIntSetting("BACKGROUND_COLOR", color);
						WallpaperUtil.sendMessageToService(MyBatteryWallpaperService.MSG_BACKGROUND_SOLID_COLOR_CHANGED, color);
						findViewById(R.id.solid_color_viewer).setBackgroundColor(color);
					}
				};
				ColorPickerDialog cDialog = new ColorPickerDialog(MyBatteryWallpaperActivity.this, colorChanged, colorBackground);
				cDialog.show();
			}
        };
        solidColor.setOnClickListener(onClickListener);
        findViewById(R.id.solid_color_viewer).setOnClickListener(onClickListener);
	}
	

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only delegates to the base class, so no dialog IDs are handled here.
		return super.onCreateDialog(id);
	}

	@Override
	public void setDatabaseHelper(MyBatteryWPDatabase database) {
		MyBatteryWallpaperActivity.database = database;
		createMainLayout();
	}
}
