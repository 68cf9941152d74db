/*
 * Gives TextView text a diagonal linear color gradient by setting a shader on the view's paint.
 * Each overload first sets the plain text color to the first gradient color, then builds a
 * LinearGradient from (0,0) to (measured text width, text size) using CLAMP, so pixels past either
 * end keep the end colors. Overloads cover one view or a list, and a two-color pair or a color
 * array. The three overloads other than the first catch and discard any exception, so a failure
 * leaves the remaining views unchanged.
 */
package fm.breakout.app.gradient;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.widget.TextView;

import java.util.List;

public class Tvg {

    public static void change(TextView textView, int textColor, int lastColor) {
        textView.setTextColor(textColor);
        // The end x comes from the current text, so a later setText keeps the old span; e.g. text
        // 120px wide at size 40 gives a gradient from (0,0) to (120,40).
        LinearGradient linearGradient = new LinearGradient(0, 0, textView.getPaint().measureText(textView.getText().toString()), textView.getTextSize(), new int[]{textColor, lastColor}, new float[]{0, 1}, Shader.TileMode.CLAMP);
        textView.getPaint().setShader(linearGradient);
    }


    public static void change(TextView textView, int[] colors) {
        try {
            textView.setTextColor(colors[0]);
            // Null positions spread the colors evenly; LinearGradient rejects fewer than two
            // colors, and an empty array fails at colors[0], both caught below.
            LinearGradient linearGradient = new LinearGradient(0, 0, textView.getPaint().measureText(textView.getText().toString()), textView.getTextSize(), colors, null, Shader.TileMode.CLAMP);
            textView.getPaint().setShader(linearGradient);
        } catch (Exception e) {
        }
    }

    public static void change(List<TextView> textView, int[] colors) {

        try {
            // An exception on one view ends the loop, so earlier views keep their new shader and
            // later ones get none.
            for (int i = 0; i < textView.size(); i++) {
                textView.get(i).setTextColor(colors[0]);
                LinearGradient linearGradient = new LinearGradient(0, 0, textView.get(i).getPaint().measureText(textView.get(i).getText().toString()), textView.get(i).getTextSize(), colors, null, Shader.TileMode.CLAMP);
                textView.get(i).getPaint().setShader(linearGradient);
            }
        } catch (Exception e) {

        }

    }

    public static void change(List<TextView> textView, int textColor, int lastColor) {
        try {
            for (int i = 0; i < textView.size(); i++) {
                textView.get(i).setTextColor(textColor);
                LinearGradient linearGradient = new LinearGradient(0, 0, textView.get(i).getPaint().measureText(textView.get(i).getText().toString()), textView.get(i).getTextSize(), new int[]{textColor, lastColor}, new float[]{0, 1}, Shader.TileMode.CLAMP);
                textView.get(i).getPaint().setShader(linearGradient);
            }
        } catch (Exception e) {
        }
    }
}
