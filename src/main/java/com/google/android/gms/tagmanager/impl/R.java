package com.google.android.gms.tagmanager.impl;

public final class R {

    private R() {
    }

    public static final class string {
        public final static int tagmanager_preview_dialog_button = 2131887243;
        public final static int tagmanager_preview_dialog_message = 2131887244;
        public final static int tagmanager_preview_dialog_title = 2131887245;

        private string() {
        }
    }
}
