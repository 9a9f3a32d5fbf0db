/*
 * Exposes one fixed integer constant, themeId, as a public static field.
 */
package unnamed;

public final class ThemeIds
{
    public static final int themeId = 2130968578;
}
