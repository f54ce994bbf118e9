package com.lanravo.MaMaHelp.tryout.lib_trycenter;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.lanravo.base.BaseDefine;
import com.lanravo.lib_tryoutcenter.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The tryout bank-card form groups the card number by four as it is typed, and keeps the cursor by its digit. */
@RunWith(RobolectricTestRunner.class)
public class TryoutInputBankCardActivityTest {

    @After
    public void restore() {
        BaseDefine.setEnvironment("", false);
    }

    @Test
    public void typedCardDigitsAreGroupedByFour() {
        BaseDefine.setHosts("http://127.0.0.1:1", "http://127.0.0.1:1", "http://127.0.0.1:1"); // the bank list is not needed
        TryoutInputBankCardActivity form = Robolectric.buildActivity(TryoutInputBankCardActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        EditText card = form.findViewById(R.id.bankacountEdittext);

        for (char digit : "6222020012345678901".toCharArray()) {
            card.getText().insert(card.getSelectionStart(), String.valueOf(digit));
        }
        assertEquals("6222 0200 1234 5678 901", card.getText().toString());
        assertEquals(card.length(), card.getSelectionStart());

        // a digit deleted in the second group pulls the later digits forward; the cursor stays behind the digit before it
        card.setSelection(7);
        card.getText().delete(6, 7);
        assertEquals("6222 0001 2345 6789 01", card.getText().toString());
        assertEquals(6, card.getSelectionStart());
    }
}
