/*
 * Runs static helpers of Utils against fixed inputs. isCPF is tried on valid numbers, a wrong
 * check digit, a repeated digit and both wrong lengths. The month-total test saves expenses inside
 * and just outside February 2024, for two accounts. The date test round-trips the dd/MM/yyyy, ISO
 * and date-time formats, checks the null results, and checks both comparisons.
 */
package com.veldevia.rdv.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.veldevia.rdv.models.Despesa;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Utils' rules: CPF check (setup), month totals (user data, expense list), date
 * conversions of import/export and the date comparison.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void isCPF() {
        assertTrue(Utils.isCPF("52998224725"));
        assertTrue(Utils.isCPF("12345678909")); // first check digit from remainder 1 -> '0'
        assertFalse(Utils.isCPF("52998224726"));
        assertFalse(Utils.isCPF("52998224705"));
        assertFalse(Utils.isCPF("11111111111"));
        assertFalse(Utils.isCPF("5299822472"));
        assertFalse(Utils.isCPF("529982247250"));
    }

    @Test
    public void realizadoPendenteSomaOMesInteiroPorStatus() {
        // Only account 1's February rows count. 'L' gives the realized 100, while 'P' plus 'E'
        // give the pending 40 + 7 = 47, and 'R' (1000) is left out of both. The 1000s on 31
        // January 23:59, 1 March 00:00 and account 2 test the month edges and the account filter.
        despesa(1, em(2024, Calendar.FEBRUARY, 1, 0, 0), 100, "L");
        despesa(1, em(2024, Calendar.FEBRUARY, 29, 18, 30), 40, "P"); // last day, with a time of day
        despesa(1, em(2024, Calendar.FEBRUARY, 10, 9, 0), 7, "E");
        despesa(1, em(2024, Calendar.FEBRUARY, 11, 9, 0), 1000, "R");
        despesa(1, em(2024, Calendar.JANUARY, 31, 23, 59), 1000, "L");
        despesa(1, em(2024, Calendar.MARCH, 1, 0, 0), 1000, "P");
        despesa(2, em(2024, Calendar.FEBRUARY, 12, 9, 0), 1000, "L");

        Calendar mes = Calendar.getInstance();
        // Any day inside February picks the whole month; the 15th at 10:00 keeps clear of both
        // edges.
        mes.setTimeInMillis(em(2024, Calendar.FEBRUARY, 15, 10, 0));
        assertEquals("100.0:47.0", Utils.retornaRealizadoPendente(mes, "1"));
        // The screens call it once per account with the same Calendar: the month must not move.
        assertEquals("100.0:47.0", Utils.retornaRealizadoPendente(mes, "1"));
        assertEquals(Calendar.FEBRUARY, mes.get(Calendar.MONTH));
        // The range must start at exactly 1 February 00:00:00.000, the instant em builds, so the
        // lower bound is midnight with zero milliseconds.
        assertTrue(Utils.retornaQueryMes("and 1 = 1", mes, "dt_viagem")
                .startsWith("dt_viagem between " + em(2024, Calendar.FEBRUARY, 1, 0, 0) + " and "));
    }

    @Test
    public void conversoesEComparacaoDeDatas() {
        // The same Date is formatted for export as yyyy-MM-dd and parsed back by
        // convertStringToDateInverted to an equal Date, so both parsers must land on midnight.
        Date data = Utils.convertStringToDate("31/12/2023");
        assertEquals("31/12/2023", Utils.convertDatetoString(data));
        assertEquals("2023-12-31", Utils.convertExportDateTime(data));
        assertEquals(data, Utils.convertStringToDateInverted("2023-12-31"));
        assertEquals("29/02/2024 18:30:15",
                Utils.convertDateHourtoString(Utils.convertStringToDateHour("29/02/2024 18:30:15")));
        // A date in the wrong form and a date without its time both give null instead of throwing,
        // and null Dates format to null.
        assertNull(Utils.convertStringToDate("2023-12-31x"));
        assertNull(Utils.convertStringToDateHour("29/02/2024"));
        assertNull(Utils.convertDatetoString(null));
        assertNull(Utils.convertExportDateTime(null));

        // True when the first date is not after the second, including equal days. The false case,
        // 2 January 2024 against 1 February 2023, is later only by its year, so comparing the text
        // would get it wrong.
        assertTrue(Utils.comparerBetweenDates("31/12/2023", "01/01/2024"));
        assertTrue(Utils.comparerBetweenDates("05/03/2024", "05/03/2024"));
        assertFalse(Utils.comparerBetweenDates("02/01/2024", "01/02/2023"));
        // A window from 00:00 to 24:00 holds the time now, but for the minute 00:00 itself.
        Calendar agora = Calendar.getInstance();
        // The window ends are millisecond strings, "0" and 86,400,000 (one day); the expected
        // value is false only when both hour and minute are zero.
        assertEquals(agora.get(Calendar.HOUR_OF_DAY) + agora.get(Calendar.MINUTE) > 0,
                Utils.comparerTime("0", String.valueOf(TimeUnit.DAYS.toMillis(1))));
    }

    /**
     * clear() zeroes every field, milliseconds included, before set, so equal arguments always
     * give the same instant; mes takes Calendar's 0-based month constants.
     */
    private static long em(int ano, int mes, int dia, int hora, int minuto) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(ano, mes, dia, hora, minuto, 0);
        return c.getTimeInMillis();
    }

    /**
     * Saves a Despesa with only the fields this test varies set: account, date, value and status.
     */
    private static void despesa(long conta, long dtDespesa, double valor, String status) {
        Despesa d = new Despesa();
        d.setCodConta(conta);
        d.setDtDespesa(dtDespesa);
        d.setValorDespesa(valor);
        d.setStatusDespesa(status);
        d.save();
    }
}
