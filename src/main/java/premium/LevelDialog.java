/*
 * Shows a spirit-level screen: it reads the accelerometer and recolors four corner labels and a
 * vehicle icon to show which side sits low. onCreateView binds the views and builds the sensor
 * listener, and onResume and onPause register and drop that listener. Each sensor event hands its
 * x, y and z readings to updateLevel, which picks one of five display states. updateLevel writes
 * to the views bound in onCreateView, so events must not arrive before the view exists. round
 * turns each reading into the figure shown with a cm suffix.
 */
package premium;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brirolio.caramaps.R;
import com.brirolio.caramaps.dialogs.BaseDialog;
import com.brirolio.caramaps.utils.CustomFonts;

import java.text.DecimalFormat;

import org.apache.commons.lang3.Range;

public class LevelDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Static, so it outlives any one instance; onDestroyView nulls it so the field does not keep
     * the destroyed view reachable.
     */
    public static ImageView actionBarBack;
    private RelativeLayout actionBarLayout;
    private TextView actionBarTitle;
    public static final String LOG_TAG = PremiumPageDialog.class.getSimpleName();
    private TextView lbltopleft,lbltopright,lblbottomlfet,lblbottomright,congratstext1,congratstext2;
    private ImageView vehiclelevel;
    private SensorManager sensorManager;
    private Sensor gyroscopesensor;
    private SensorEventListener gyroscopeEventListener;
    /**
     * Builds the dialog with an empty arguments bundle and a close listener that does nothing, so
     * closing starts no follow-up work.
     */
    public static LevelDialog newInstance() {
        LevelDialog f = new LevelDialog();

        Bundle args = new Bundle();
        f.setArguments(args);
        f.setCloseListener(new OnCloseDialogClickListener() {
            @Override
            public void onDialogEditClosed(boolean update) {

            }
        });
        return f;
    }

    /**
     * Pairs with onPause, so events only flow while the dialog is resumed; sensorManager and
     * gyroscopeEventListener come from onCreateView, which runs before this.
     */
    @Override
    public void onResume(){
        super.onResume();
        // Register a listener for the sensor.
        sensorManager.registerListener(gyroscopeEventListener, gyroscopesensor, SensorManager.SENSOR_DELAY_UI);
    }
    @Override
    public void onPause(){
        super.onPause();
        // Be sure to unregister the sensor when the dialog pauses.
        sensorManager.unregisterListener(gyroscopeEventListener);
    }
    @Override
    public void onDestroyView(){
        actionBarBack = null;
        super.onDestroyView();
    }

    /**
     * Creates a bare titleless Dialog holding an empty RelativeLayout as placeholder;
     * DialogFragment later sets the view from onCreateView as its content. The window also gets a
     * blue background, the placement from setDialogRight and a slide-in animation.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        RelativeLayout v = new RelativeLayout(mActivity);
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(v);

        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.BLUE));
        setDialogRight(mActivity, dialog);
        dialog.getWindow().setWindowAnimations(
                R.style.dialog_animation_slide_right);
        return dialog;
    }

    public void show(FragmentManager fm, String tag) {
        // commitAllowingStateLoss does not throw once the host's state is saved, but the added
        // fragment can then be lost on restore; any IllegalStateException the transaction still
        // raises is only logged, and the dialog simply does not appear.
        try {
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss(); // Do not use commit here
        } catch (IllegalStateException e) {
            Log.d("ABSDIALOGFRAG", "Exception", e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(getResources().getBoolean(R.bool.portrait_only)){
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The fragment is added without a container id, so container is null here and inflate
        // returns the layout root itself.
        View view = inflater.inflate(R.layout.level_design,container);
        actionBarLayout = (RelativeLayout) view.findViewById(R.id.dialog_activity_actionbar);
        actionBarLayout.setVisibility(View.VISIBLE);
        actionBarTitle = (TextView) view.findViewById(R.id.dialog_activity_actionbar_title);
        actionBarTitle.setTypeface(CustomFonts.getNexaRegular(mActivity));
        // The bold face, set last, is the one the title keeps.
        actionBarTitle.setTypeface(CustomFonts.getNexaBold(mActivity));
        actionBarBack = (ImageView) view.findViewById(R.id.dialog_activity_actionbar_back);
        actionBarBack.setOnClickListener(this);
        lbltopleft = (TextView) view.findViewById(R.id.lbltopleft);
        lbltopright = (TextView) view.findViewById(R.id.lbltopright);
        lblbottomlfet = (TextView) view.findViewById(R.id.lblbottmleft);
        lblbottomright = (TextView) view.findViewById(R.id.lblbottmright);
        vehiclelevel = (ImageView) view.findViewById(R.id.levelicon);
        congratstext1 = (TextView) view.findViewById(R.id.congratstext1);
        congratstext2 = (TextView) view.findViewById(R.id.congratstext2);

        // The listener is built once here rather than in onResume, so onPause unregisters the same
        // object that was registered.
        sensorManager = (SensorManager) requireActivity().getSystemService(Context.SENSOR_SERVICE);
        // Accelerometer values are in m/s² and include gravity; with the device flat, gravity lies
        // on z, so x and y near zero mean level.
        gyroscopesensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        gyroscopeEventListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                Log.e("X- axis", "X- Axis "+event.values[0]);
                Log.e("Y- axis", "Y- Axis "+event.values[1]);
                Log.e("Z- axis", "Z- Axis "+event.values[2]);
                // Registered without a Handler, the listener is called on the main thread, which
                // lets updateLevel touch views directly.
                double x = event.values[0];
                double y = event.values[1];
                double z = event.values[2];
                updateLevel(x,y,z);
            }
            @Override
            public void onAccuracyChanged(Sensor sensor, int i) {

            }
        };
        return view;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id){
            case R.id.dialog_activity_actionbar_back:
                close(true);
                break;
            default:
                break;

        }
    }

    /**
     * Level when both x and y lie within ±0.75; otherwise the sign of x, then of y, picks which
     * pair of labels shows the figure in red. A deciding reading at or beyond 9.99 in size changes
     * nothing, so the previous state stays on screen.
     */
    private void updateLevel(double x,double y,double z){
        // tolerance around zero for a level reading
        Double err = 0.75;
        double low = -err;
        double max = err;
        // Range.between has inclusive bounds, so a reading of exactly ±0.75 still counts as level.
        Range<Double> xrange = Range.between(low, max);
        Range<Double> yrange = Range.between(low, max);
        Range<Double> zrange = Range.between(low, max);
        Log.e("xrange", "" + xrange.contains(x));
        Log.e("yrange", "" + yrange.contains(y));
        // Level state: all labels read Ok in green, the green pictogram shows and both
        // congratulation texts appear; each other branch hides them again.
        if(xrange.contains(x)&&yrange.contains(y)){
            Log.e("all are OK 1", ""+x+y);
            setText("Ok");
            lbltopleft.setTextColor(getResources().getColor(R.color.green));
            lbltopright.setTextColor(getResources().getColor(R.color.green));
            lblbottomlfet.setTextColor(getResources().getColor(R.color.green));
            lblbottomright.setTextColor(getResources().getColor(R.color.green));
            vehiclelevel.setImageResource(R.drawable.ic_picto_green);
            congratstext1.setVisibility(View.VISIBLE);
            congratstext2.setVisibility(View.VISIBLE);
        }else{
            // Any negative x outside the level band, whatever y is, lands here: right labels show
            // the figure in red, left ones ok in green. Example x=-2.34, y=0.51: round gives 23.4
            // and 5.1, so both right labels read 23.4 cm.
            if( x < 0.00){
                if(x > -9.99)
                {
                    Log.e("all are OK 2", ""+x);
                    // round returns magnitudes, so the comparison picks the larger deviation
                    // whatever its sign.
                    Double x2 = round(x, 1);
                    Double y2= round(y, 1);
                    double finalone = 0;
                    if(x2>y2){
                        finalone = x2;
                    }else {
                        finalone = y2;
                    }
                    lbltopright.setText(finalone+" cm");
                    lbltopleft.setText("ok");
                    lblbottomright.setText(finalone+" cm");
                    lblbottomlfet.setText("ok");
                    lbltopleft.setTextColor(getResources().getColor(R.color.green));
                    lbltopright.setTextColor(getResources().getColor(R.color.caramaps_red));
                    lblbottomlfet.setTextColor(getResources().getColor(R.color.green));
                    lblbottomright.setTextColor(getResources().getColor(R.color.caramaps_red));
                    vehiclelevel.setImageResource(R.drawable.ic_picto_vehicule);
                    congratstext1.setVisibility(View.INVISIBLE);
                    congratstext2.setVisibility(View.INVISIBLE);

                }

            }else{
                // Here x is zero or more; zrange has the same ±0.75 bounds and is tested against
                // y, so this branch means the tilt lies along x only and the left labels go red.
                if(zrange.contains(y)){
                    Log.e("all are OK 3", ""+x);
                    Log.e("all are OK 3", ""+y);
                    if(x < 9.99) {

                        Double x2 = round(x, 1);
                        Double y2 = round(y, 1);
                        double finalone = 0;
                        if(x2>y2){
                            finalone = x2;
                        }else {
                            finalone = y2;
                        }
                        lbltopleft.setText(finalone + " cm");
                        lbltopright.setText("ok");
                        lblbottomlfet.setText(finalone + " cm");
                        lblbottomright.setText("ok");
                        lbltopleft.setTextColor(getResources().getColor(R.color.caramaps_red));
                        lbltopright.setTextColor(getResources().getColor(R.color.green));
                        lblbottomlfet.setTextColor(getResources().getColor(R.color.caramaps_red));
                        lblbottomright.setTextColor(getResources().getColor(R.color.green));
                        vehiclelevel.setImageResource(R.drawable.ic_picto_vehicule);
                        congratstext1.setVisibility(View.INVISIBLE);
                        congratstext2.setVisibility(View.INVISIBLE);

                    }
                }else if( y < 0.00){
                    // Reached with x at least zero and y below -0.75: the bottom labels go red,
                    // the top ones read ok.
                    Log.e("all are OK 4", ""+x);
                    if(y > -9.99){
                        Double x2 = round(x, 1);
                        Double y2= round(y, 1);
                        double finalone = 0;
                        if(x2>y2){
                            finalone = x2;
                        }else {
                            finalone = y2;
                        }
                        lblbottomlfet.setText(finalone+" cm");
                        lbltopleft.setText("ok");
                        lblbottomright.setText(finalone+" cm");
                        lbltopright.setText("ok");
                        lbltopleft.setTextColor(getResources().getColor(R.color.green));
                        lbltopright.setTextColor(getResources().getColor(R.color.green));
                        lblbottomlfet.setTextColor(getResources().getColor(R.color.caramaps_red));
                        lblbottomright.setTextColor(getResources().getColor(R.color.caramaps_red));
                        vehiclelevel.setImageResource(R.drawable.ic_picto_vehicule);
                        congratstext1.setVisibility(View.INVISIBLE);
                        congratstext2.setVisibility(View.INVISIBLE);

                    }

                }else{
                    // x at least zero and y above 0.75: the top labels go red, the bottom ones
                    // read ok.
                    if(y < 9.99){
                        Log.e("all are OK 5", ""+x);

                        Double x2 = round(x, 1);
                        Double y2= round(y, 1);
                        double finalone = 0;
                        if(x2>y2){
                            finalone = x2;
                        }else {
                            finalone = y2;
                        }
                        lbltopleft.setText(finalone+" cm");
                        lblbottomlfet.setText("ok");
                        lbltopright.setText(finalone+" cm");
                        lblbottomright.setText("ok");
                        lbltopleft.setTextColor(getResources().getColor(R.color.caramaps_red));
                        lbltopright.setTextColor(getResources().getColor(R.color.caramaps_red));
                        lblbottomlfet.setTextColor(getResources().getColor(R.color.green));
                        lblbottomright.setTextColor(getResources().getColor(R.color.green));
                        vehiclelevel.setImageResource(R.drawable.ic_picto_vehicule);
                        congratstext1.setVisibility(View.INVISIBLE);
                        congratstext2.setVisibility(View.INVISIBLE);

                    }

                }

            }



        }
    }


    /**
     * Concatenating with an empty string turns a null argument into the text null instead of
     * throwing.
     */
    private void setText(String s){
        lbltopleft.setText(""+s);
        lbltopright.setText(""+s);
        lblbottomlfet.setText(""+s);
        lblbottomright.setText(""+s);
    }

    private static final DecimalFormat df = new DecimalFormat("0.00");
    /**
     * Scales as well as rounds: it multiplies by 10^(places+1), rounds to a whole number, divides
     * by 10^places and drops the sign, giving ten times the input's magnitude to places decimals.
     * Example round(-2.34, 1): -2.34*100 = -234, Math.round keeps -234, /10 = -23.4, abs gives
     * 23.4. Math.round sends halves upward, so -234.5 becomes -234. A negative places value throws
     * IllegalArgumentException.
     */
    public double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        long factor = (long) Math.pow(10, places);
        value = value * factor * 10;
        long tmp = Math.round(value);
        return Math.abs((double) tmp / factor);
    }


}
