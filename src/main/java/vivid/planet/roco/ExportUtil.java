package vivid.planet.roco;

/**
 * Helpers for reading layout files.
 */
public final class ExportUtil {

    /**
     * Reads a whole number from a layout file field. Decimal text is cut to its whole part, for
     * example "12.7" gives 12; text that is no number gives 0.
     */
    public static int parseNumber(String text) {
        try {
            return (int) Double.parseDouble(text.trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
