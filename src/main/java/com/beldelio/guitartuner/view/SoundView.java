/*
 * Shows one BeatSound as an icon with a name and plays it on request. init inflates the item
 * layout into this view and binds the image, name and container children. loadSound sets the sound
 * and fills in the icon and name, play hands the sound's resource to SoundUtility, and setSelected
 * passes the selected state on to the inner container.
 */
package com.beldelio.guitartuner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.beldelio.guitartuner.R;
import com.beldelio.guitartuner.constant.BeatSound;
import com.beldelio.guitartuner.utility.SoundUtility;

public class SoundView extends LinearLayout{
    @Bind(R.id.image)
    ImageView imageButton;
    @Bind(R.id.name)
    TextView nameView;
    @Bind(R.id.container)
    LinearLayout container;

    /**
     * Stays null until loadSound runs; play checks for that case and then does nothing.
     */
    BeatSound sound;

    public SoundView(Context context) {
        super(context);
        init();
    }

    public SoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SoundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        View view= LayoutInflater.from(getContext()).inflate(R.layout.layout_sound_item,this,true);
        ButterKnife.bind(this,view);
    }

    public BeatSound getSound() {
        return sound;
    }

    /**
     * Reads icon_res and name from the argument, so a null sound fails here.
     */
    public void loadSound(BeatSound sound) {
        this.sound = sound;
        imageButton.setImageResource(sound.icon_res);
        nameView.setText(sound.name);
    }

    public void play(){
        if (sound!=null)
            SoundUtility.playSound(getContext(),sound.sound_res);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        container.setSelected(selected);
    }
}
