/*
 * Checks that ErrorMessages gives the listed text for code 2004, taken from an ErrorException's
 * message, and the generic text for an unlisted code such as 9999.
 */
package com.bravitra.agplove53.y2014.gunsanbus.error;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ErrorMessagesTest {

    @Test
    public void givesTheTextOfAListedCodeAndTheGenericTextOtherwise() {
        assertEquals("일시적으로 데이터 처리가 지연되고 있습니다.\n\n잠시후 다시 시도하시기 바랍니다.",
                ErrorMessages.getErrorMessage(new ErrorException("2004").getMessage()));
        assertEquals("요청한 정보를 가져오지 못했습니다.", ErrorMessages.getErrorMessage("9999"));
    }
}
