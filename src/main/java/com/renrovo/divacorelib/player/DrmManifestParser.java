/*
 * Extends the DASH manifest parser to build DRM scheme data from each ContentProtection element
 * and to capture a license URL, which goes to the listener once the whole manifest is parsed.
 * parseContentProtection takes the scheme UUID from schemeIdUri or from the mp4protection
 * default_KID, then walks the child elements for a license URL, a pssh box or a PlayReady object.
 * licenseUrl is never reset, so each parse reports the last one seen.
 */
package com.renrovo.divacorelib.player;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;

import com.google.common.base.Ascii;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser;

import com.google.android.exoplayer2.C;

import com.google.android.exoplayer2.drm.DrmInitData;

import com.google.android.exoplayer2.util.XmlPullParserUtil;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.google.android.exoplayer2.extractor.mp4.PsshAtomUtil;

public class DrmManifestParser extends DashManifestParser {

    private static final String TAG = "MpdParser";

    private final ManifestParseListener listener;

    public DrmManifestParser(final ManifestParseListener listener){
        this.listener = listener;
    }

    /**
     * Holds the licenseUrl attribute of the latest ms:laurl element, and stays null until one is
     * seen.
     */
    private String licenseUrl;

    @Override
    protected Pair<String, DrmInitData.SchemeData> parseContentProtection(XmlPullParser xpp)
            throws XmlPullParserException, IOException {
        UUID uuid = null;
        byte[] data = null;
        String schemeType = null;

        final String PLAYREADY_URI = "urn:uuid:9a04f079-9840-4286-ab92-e65be0885f95";
        final String WIDEVINE_URI = "urn:uuid:edef8ba9-79d6-4ace-a3c8-27dcd51d21ed";

        String schemeIdUri = xpp.getAttributeValue(null, "schemeIdUri");
        if (PLAYREADY_URI.equals(schemeIdUri))
            uuid = C.PLAYREADY_UUID;

        schemeType = xpp.getAttributeValue(null, "value");
        if (schemeIdUri != null) {
            // The switch lowercases the attribute, so these URIs match case-insensitively, while
            // the PlayReady check above is case-sensitive.
            switch (Ascii.toLowerCase(schemeIdUri)) {
                case PLAYREADY_URI:
                    uuid = C.PLAYREADY_UUID;
                    break;
                case WIDEVINE_URI:
                    uuid = C.WIDEVINE_UUID;
                    break;
                case "urn:mpeg:dash:mp4protection:2011":
                    schemeType = xpp.getAttributeValue(null, "value");
                    String defaultKid = XmlPullParserUtil.getAttributeValueIgnorePrefix(xpp, "default_KID");
                    if (!TextUtils.isEmpty(defaultKid) && !"00000000-0000-0000-0000-000000000000".equals(defaultKid)) {
                        // Key IDs are split on whitespace. Each piece must
                        // parse as a UUID or fromString throws IllegalArgumentException.
                        String[] defaultKids = defaultKid.split("\\s+");
                        UUID[] keyIds = new UUID[defaultKids.length];
                        for (int i = 0; i < defaultKids.length; i++) {
                            keyIds[i] = UUID.fromString(defaultKids[i]);
                        }
                        // The key IDs go into a common-format pssh box with no extra data, and
                        // because data is now set, a pssh child found later is skipped.
                        uuid = C.COMMON_PSSH_UUID;
                        data = PsshAtomUtil.buildPsshAtom(uuid, keyIds, null);
                    }
                    break;
            }
        }

        // Each pass advances one parser event, and the loop ends on the closing ContentProtection
        // tag; maybeSkipTag steps over child elements that are not recognised.
        do {
            xpp.next();
            if (XmlPullParserUtil.isStartTag(xpp, "ms:laurl")) {
                licenseUrl = xpp.getAttributeValue(null, "licenseUrl");
            } else if (data == null && XmlPullParserUtil.isStartTagIgnorePrefix(xpp, "pssh")
                    && xpp.next() == XmlPullParser.TEXT) {
                data = android.util.Base64.decode(xpp.getText(), android.util.Base64.DEFAULT);
                // A pssh that PsshAtomUtil.parseUuid cannot read also leaves uuid null, so the scheme UUID found
                // earlier is dropped.
                uuid = PsshAtomUtil.parseUuid(data);
                if (uuid == null) {
                    Log.w(TAG, "Skipping malformed cenc:pssh data");
                    data = null;
                }
            } else if (data == null && C.PLAYREADY_UUID.equals(uuid)
                    && XmlPullParserUtil.isStartTag(xpp, "mspr:pro") && xpp.next() == XmlPullParser.TEXT) {
                // The PlayReady object is wrapped in a pssh box only when the scheme is PlayReady
                // and no pssh data has been taken yet.
                data = PsshAtomUtil.buildPsshAtom(C.PLAYREADY_UUID, android.util.Base64
                        .decode(xpp.getText(), android.util.Base64.DEFAULT));
            } else {
                DashManifestParser.maybeSkipTag(xpp);
            }

        } while (!XmlPullParserUtil.isEndTag(xpp, "ContentProtection"));

        // Without a UUID no scheme data is returned, but the value attribute is still passed back
        // as the scheme type.
        DrmInitData.SchemeData schemeData = null;
        if (uuid != null)
            schemeData = new DrmInitData.SchemeData(uuid, "video/mp4", data);

        return Pair.create(schemeType, schemeData);
    }

    @Override
    public DashManifest parse(Uri uri, InputStream inputStream) throws IOException {
        // The listener runs only after the base parser has read the whole stream, so licenseUrl
        // reflects every ContentProtection element.
        final DashManifest manifest = super.parse(uri, inputStream);
        if(listener != null) {
            listener.onManifestParsed(licenseUrl);
        }
        return manifest;
    }
}
