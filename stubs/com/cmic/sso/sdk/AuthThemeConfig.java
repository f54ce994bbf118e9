// Stand-in for the CMCC one-tap login SDK (com.cmic.sso.sdk): the look of the login page, kept as given (there is no page here).
package com.cmic.sso.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class AuthThemeConfig {
    private final Map<String, Object[]> values;

    AuthThemeConfig(Map<String, Object[]> values) {
        this.values = values;
    }

    /** The arguments that the named setter was last given, or null. */
    public Object[] get(String setter) {
        return values.get(setter);
    }

    public static class Builder {
        private final Map<String, Object[]> values = new LinkedHashMap<String, Object[]>();

        /**
         * Each call replaces the whole argument list stored under the setter's name, so the one-
         * and three-argument setNavText or setLogBtnText overwrite each other here; nothing is
         * drawn from these values, unlike the SDK, whose login page is built from them.
         */
        private Builder keep(String setter, Object... args) {
            values.put(setter, args);
            return this;
        }

        public Builder setStatusBar(int color, boolean lightText) {
            return keep("setStatusBar", color, lightText);
        }

        public Builder setAuthNavTransparent(boolean transparent) {
            return keep("setAuthNavTransparent", transparent);
        }

        public Builder setNavColor(int color) {
            return keep("setNavColor", color);
        }

        public Builder setAuthBGImgPath(String path) {
            return keep("setAuthBGImgPath", path);
        }

        public Builder setNavReturnImgPath(String path) {
            return keep("setNavReturnImgPath", path);
        }

        public Builder setNavText(String text) {
            return keep("setNavText", text);
        }

        public Builder setNavText(String text, int color, int size) {
            return keep("setNavText", text, color, size);
        }

        public Builder setNavTextColor(int color) {
            return keep("setNavTextColor", color);
        }

        public Builder setLogoImgPath(String path) {
            return keep("setLogoImgPath", path);
        }

        public Builder setLogoWidthDip(int width) {
            return keep("setLogoWidthDip", width);
        }

        public Builder setLogoHeightDip(int height) {
            return keep("setLogoHeightDip", height);
        }

        public Builder setLogoOffsetY(int offset) {
            return keep("setLogoOffsetY", offset);
        }

        public Builder setLogoHidden(boolean hidden) {
            return keep("setLogoHidden", hidden);
        }

        public Builder setNumberColor(int color) {
            return keep("setNumberColor", color);
        }

        public Builder setNumberSize(int size) {
            return keep("setNumberSize", size);
        }

        public Builder setNumFieldOffsetY(int offset) {
            return keep("setNumFieldOffsetY", offset);
        }

        public Builder setLogBtnText(String text) {
            return keep("setLogBtnText", text);
        }

        public Builder setLogBtnText(String text, int color, int size) {
            return keep("setLogBtnText", text, color, size);
        }

        public Builder setLogBtnTextColor(int color) {
            return keep("setLogBtnTextColor", color);
        }

        public Builder setLogBtnImgPath(String path) {
            return keep("setLogBtnImgPath", path);
        }

        public Builder setLogBtnOffsetY(int offset) {
            return keep("setLogBtnOffsetY", offset);
        }

        public Builder setLogBtn(int width, int height) {
            return keep("setLogBtn", width, height);
        }

        public Builder setSwitchAccTextColor(int color) {
            return keep("setSwitchAccTextColor", color);
        }

        public Builder setSwitchAccHidden(boolean hidden) {
            return keep("setSwitchAccHidden", hidden);
        }

        public Builder setSwitchAccTex(String text, int color, int size) {
            return keep("setSwitchAccTex", text, color, size);
        }

        public Builder setSwitchOffsetY(int offset) {
            return keep("setSwitchOffsetY", offset);
        }

        public Builder setUncheckedImgPath(String path) {
            return keep("setUncheckedImgPath", path);
        }

        public Builder setCheckedImgPath(String path) {
            return keep("setCheckedImgPath", path);
        }

        public Builder setCheckBoxImgPath(String checked, String unchecked, int width, int height) {
            return keep("setCheckBoxImgPath", checked, unchecked, width, height);
        }

        public Builder setPrivacyState(boolean checked) {
            return keep("setPrivacyState", checked);
        }

        public Builder setClauseOne(String name, String url) {
            return keep("setClauseOne", name, url);
        }

        public Builder setClauseColor(int baseColor, int clauseColor) {
            return keep("setClauseColor", baseColor, clauseColor);
        }

        public Builder privacyAlignment(String before, String clauseOne, String clauseOneUrl, String clauseTwo,
                String clauseTwoUrl, String after) {
            return keep("privacyAlignment", before, clauseOne, clauseOneUrl, clauseTwo, clauseTwoUrl, after);
        }

        public Builder setPrivacyText(int size, int baseColor, int clauseColor, boolean gravityCenter) {
            return keep("setPrivacyText", size, baseColor, clauseColor, gravityCenter);
        }

        public Builder setPrivacyOffsetY_B(int offset) {
            return keep("setPrivacyOffsetY_B", offset);
        }

        public Builder setPrivacyMargin(int margin) {
            return keep("setPrivacyMargin", margin);
        }

        public AuthThemeConfig build() {
            return new AuthThemeConfig(new LinkedHashMap<String, Object[]>(values));
        }
    }
}
