package com.ralrovik.cameraconnectcast;

import unnamed.AppContext;

public class LiveViewActivity extends AppContext {
}
