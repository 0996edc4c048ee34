/*
 * Builds a grid of note buttons, one per entry in frequencies, and plays each note through Csound
 * while the toggle is on. Turning the toggle on writes the tuningfork orchestra resource to a
 * temporary file, binds the amplitude slider to the "amp" channel, registers this activity for
 * completion and starts Csound; turning it off stops Csound. Each button click sends a score line
 * built from the latest duration slider value, and when Csound finishes, the toggle is reset to
 * off on the handler's thread.
 */
package com.velvinia.tuningfork;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
import android.widget.ToggleButton;

import com.velvinia.CsoundObj;
import com.velvinia.CsoundObjCompletionListener;
import com.velvinia.valueCacheable.CsoundValueCacheable;

import java.io.File;
import java.util.Locale;

public class TuningForkActivity extends BaseCsoundActivity implements CsoundObjCompletionListener {

	ToggleButton startStopButton = null;
	SeekBar ampSlider;
	SeekBar durSlider;
	
	// Duration value
	double durValue;
	
	// Note frequencies (0=rest)
	double[] frequencies = { 
		880.0,  905.0,  854.0,  830.5, 	// 1-4
			807.0,  784.0,  761.5,  740.0,
			719.0,  698.5,  678.5,  659.0, 
			
			473.2,  574.0,  468.0,  402.0, 	// 13-
			330.0,  262.5,  289.5,  202.0,
			310.0,  258.0,  337.75, 337.5
					
	};
	
	// Number of buttons
	int buttonCount = frequencies.length;
	
	// Buttons
	final int rowLen = 4;
	/**
	 * Array indexes line up with frequencies, and each button's tag holds that same index.
	 */
	Button button[] = new Button[buttonCount];
	String buttonName; // label for buttons

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tuning_fork);
		
		startStopButton = findViewById(R.id.onOffButton);
		
		ampSlider = findViewById(R.id.ampSeekBar);
        durSlider = findViewById(R.id.durSeekBar);

        // Default duration in seconds, used until the duration slider first reports a change.
        durValue = 1.;

		TableLayout tl = findViewById(R.id.tableLayout1);
		TableRow tr = new TableRow(this);
		tr.setLayoutParams(new LayoutParams( 
                LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT));
		
		for(int i = 0; i < buttonCount; i++) {

            // A fresh row starts at indices 0, 4, 8 and so on, so the 24 frequencies give six rows
            // of four.
            if( i % rowLen == 0) { // row every four buttons

                tr = new TableRow(this);
                tr.setLayoutParams(new LayoutParams(
                    LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT));
            } 
           
            // For example, index 0 gives the label "1 - 880.0".
            buttonName = String.format("%d - %.1f", i + 1, frequencies[i]);
			button[i] = new Button(this);
			// The index is boxed as an Integer here and unboxed in the click listener to find the
			// frequency.
			button[i].setTag(i); // value pointer
			button[i].setText(buttonName); 

            button[i].setTextScaleX(0.8f);
            button[i].setLayoutParams(new LayoutParams(
		                LayoutParams.FILL_PARENT,
		                LayoutParams.WRAP_CONTENT));

            button[i].setOnClickListener(handleOnClick(button[i]));
            tr.addView(button[i]);

            // The row joins the table along with its first button, and the next three buttons are
            // added to it after it is already shown.
            if( i % rowLen == 0) 
                tl.addView(tr, new TableLayout.LayoutParams(
					LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT));

		} 
		
		startStopButton
		.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				
				if (isChecked) {
					
					// The orchestra text is copied to a file because startCsound takes a File.
					String csd = getResourceFileAsString(R.raw.tuningfork);
					File f = createTempFile(csd);
					
					// Slider positions are mapped onto the 0 to 1 range of the "amp" channel.
					csoundObj.addSlider(ampSlider, "amp", 0, 1);
					
					//  register an interest for the csound completion message
					csoundObj.addCompletionListener(TuningForkActivity.this);
					
					csoundObj.startCsound(f);
					
				} else {
					
					csoundObj.stopCsound();
					
				}

			}
	    });

         // handle the duration slider
         durSlider.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {} // not used
            
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {} // not used
            
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
                // Maps progress to seconds, for example progress 0 gives 0.5 and progress 50 gives
                // 1.0.
                durValue = (0.5 + progress / 100.);
            }
            
        });
		
		csoundObj.addValueCacheable(new CsoundValueCacheable() {

			@Override
			public void updateValuesToCsound() {
				
			}
			
			@Override
			public void updateValuesFromCsound() {
				
				
			}
			
			@Override
			public void setup(CsoundObj csoundObj) {
				
				
			}
			
			@Override
			public void cleanup() {
				
				
			}
		});

      
	} // end onCreate

    // click listener that plays the frequency of the pressed button
    View.OnClickListener handleOnClick(final Button button) {
    return new View.OnClickListener() {
    	public void onClick(View v) {

            // Reads back the index stored by setTag in onCreate.
            int i = (int) v.getTag();

            // Clicks while Csound is stopped do nothing.
            if( frequencies[i] != 0.0  && startStopButton.isChecked() ) {

    	       // Locale.US keeps the decimal point a dot, so a duration of 1.0 at 880 Hz gives "i
    	       // 1 0 1.000000 880.000000".
    	       String scoreLine = String.format(Locale.US, "i 1 0 %f %f", 
		                        durValue, frequencies[i]);  // note line
               csoundObj.sendScore(scoreLine);
               }
            }
        };
    }
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_tuning_fork, menu);
		return true;
	}

	@Override
	public void csoundObjComplete(CsoundObj csoundObj) {
		
		// The completion callback may come from Csound's thread, so the widget change is posted to
		// the handler.
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				// Unchecking fires the toggle's listener, which runs its stopCsound branch.
				startStopButton.setChecked(false);
			}
		});
		
		
	}

}
