package io.bradenex.bradenex_library.api.result;

import bradenex.common.AbstractBradenexResult;

/**
 * Result packet of the face match.
 */
public final class FaceMatchResult extends AbstractBradenexResult {
}
