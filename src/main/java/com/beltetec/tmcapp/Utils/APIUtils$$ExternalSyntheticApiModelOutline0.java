package com.beltetec.tmcapp.Utils;

public final class APIUtils$$ExternalSyntheticApiModelOutline0 {
}
