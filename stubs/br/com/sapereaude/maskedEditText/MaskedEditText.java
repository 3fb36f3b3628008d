// Stand-in for the MaskedEditText library (br.com.sapereaude.maskedEditText), which is not served.
package br.com.sapereaude.maskedEditText;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText whose mask's literal characters are not part of the raw text: getRawText() keeps
 * only the letters and digits that were typed ("12-3456789" gives "123456789").
 */
public class MaskedEditText extends EditText {

    public MaskedEditText(Context context) {
        super(context);
    }

    public MaskedEditText(Context context, AttributeSet attrs) {
        // The mask attributes are not read and typed text is never formatted here. The library
        // applies its mask as the user types and keeps the raw text from the mask's input
        // positions.
        super(context, attrs);
    }

    public MaskedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getRawText() {
        CharSequence text = getText();
        StringBuilder raw = new StringBuilder();
        for (int i = 0; text != null && i < text.length(); i++) {
            if (Character.isLetterOrDigit(text.charAt(i))) raw.append(text.charAt(i));
        }
        return raw.toString();
    }
}
