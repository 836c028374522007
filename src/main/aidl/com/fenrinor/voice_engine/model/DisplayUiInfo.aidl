package com.fenrinor.voice_engine.model;

parcelable DisplayUiInfo;
