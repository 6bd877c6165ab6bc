package internal;

public final class TextCheck {

    private TextCheck() {
    }

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
