/*
 * Part of the backend stand-in (see Backend): the media of the player library's videos, a tiny DASH
 * stream made here at start-up (the machine has no media tool) and described by
 * stubs/backend/data/player/manifest.mpd. Fragmented MP4: two H.264 video representations, each
 * showing a solid colour (v-low blue, v-high green) in I_PCM macroblocks, and two AAC tracks of
 * silence ("a", "a-ar"); SEGMENTS segments of one second each, named as the manifest's SegmentTemplate;
 * and a WebVTT subtitle file ("s-en.vtt").
 */
package backend;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

final class DashMedia {

    static final int SEGMENTS = 4;
    private static final int FRAMES_PER_SECOND = 2;
    private static final int AUDIO_RATE = 44100;
    private static final int AAC_FRAME = 1024;

    /** The files by name: "<representation>-init.mp4" and "<representation>-<n>.m4s" (n from 1). */
    static final Map<String, byte[]> FILES = new HashMap<>();
    /** One second's pictures of each video representation (the same in every segment), for the live stream. */
    private static final Map<String, byte[][]> PICTURES = new HashMap<>();
    /** The live stream's first second (its segment 1): when the server made the media. */
    static final long LIVE_START = System.currentTimeMillis() / 1000 * 1000;
    private static final byte[] MATRIX = concat(u32(0x00010000), new byte[12], u32(0x00010000), new byte[12],
            u32(0x40000000));

    static {
        video("v-low", 160, 96, 13, new int[]{41, 240, 110});
        video("v-high", 256, 144, 21, new int[]{145, 54, 34});
        FILES.put("a-init.mp4", init(false, 0, 0, sampleEntry(false, null, 0, 0), AUDIO_RATE));
        long frame = 0;
        for (int n = 1; n <= SEGMENTS; n++) {
            long end = (long) n * AUDIO_RATE / AAC_FRAME;
            byte[][] samples = new byte[(int) (end - frame)][];
            // A raw AAC frame of silence: a mono element with no spectral data, then the end element.
            java.util.Arrays.fill(samples, new Bits().u(0, 3).u(0, 4).u(0, 8).u(0, 11).u(0, 3).u(7, 3).bytes());
            FILES.put("a-" + n + ".m4s", segment(n, frame * AAC_FRAME, AAC_FRAME, samples));
            frame = end;
        }
        // A second audio track ("a-ar", the same silence) and an English WebVTT subtitle track.
        for (String name : new java.util.ArrayList<>(FILES.keySet())) {
            if (name.startsWith("a-")) {
                FILES.put("a-ar" + name.substring(1), FILES.get(name));
            }
        }
        FILES.put("s-en.vtt", ("WEBVTT\n\n00:00.000 --> 00:0" + SEGMENTS + ".000\nSubtitles\n").getBytes(StandardCharsets.UTF_8));
    }

    private static void video(String id, int width, int height, int level, int[] yuv) {
        byte[] sps = nal(0x67, new Bits().u(66, 8).u(0xc0, 8).u(level, 8).ue(0).ue(0).ue(2).ue(1).u(0, 1)
                .ue(width / 16 - 1).ue(height / 16 - 1).u(1, 1).u(1, 1).u(0, 1).u(0, 1).trailing());
        byte[] pps = nal(0x68, new Bits().ue(0).ue(0).u(0, 1).u(0, 1).ue(0).ue(0).ue(0).u(0, 1).u(0, 2)
                .se(0).se(0).se(0).u(1, 1).u(0, 1).u(0, 1).trailing());
        ByteArrayOutputStream avcC = new ByteArrayOutputStream();
        avcC.write(1);
        avcC.write(sps, 1, 3); // profile, constraints and level, as in the SPS
        avcC.write(0xff); // 4-byte NAL unit lengths
        avcC.write(0xe1);
        avcC.writeBytes(u16(sps.length));
        avcC.writeBytes(sps);
        avcC.write(1);
        avcC.writeBytes(u16(pps.length));
        avcC.writeBytes(pps);
        FILES.put(id + "-init.mp4", init(true, width, height, sampleEntry(true, avcC.toByteArray(), width, height), 1000));
        for (int n = 1; n <= SEGMENTS; n++) {
            byte[][] samples = new byte[FRAMES_PER_SECOND][];
            for (int i = 0; i < samples.length; i++) {
                // An IDR picture: one I slice whose macroblocks are all I_PCM of the same colour.
                Bits slice = new Bits().ue(0).ue(7).ue(0).u(0, 4).ue(i).u(0, 1).u(0, 1).se(0).ue(1);
                for (int mb = 0; mb < width * height / 256; mb++) {
                    slice.ue(25).align();
                    for (int sample = 0; sample < 384; sample++) {
                        slice.u(yuv[sample < 256 ? 0 : sample < 320 ? 1 : 2], 8);
                    }
                }
                byte[] unit = nal(0x65, slice.trailing());
                samples[i] = concat(u32(unit.length), unit);
            }
            FILES.put(id + "-" + n + ".m4s", segment(n, (n - 1) * 1000L, 1000 / FRAMES_PER_SECOND, samples));
            PICTURES.put(id, samples);
        }
    }

    private DashMedia() {
    }

    /**
     * A file of the live stream (manifest-live.mpd), which runs from LIVE_START on: the init files
     * are the stream's own; segment n (n from 1) is its n-th second, the same pictures or silence
     * with their own number and decode time; null for any other name.
     */
    static byte[] liveFile(String file) {
        java.util.regex.Matcher name = java.util.regex.Pattern.compile("(.+)-([1-9][0-9]{0,8})\\.m4s").matcher(file);
        if (!name.matches()) {
            return FILES.get(file);
        }
        int n = Integer.parseInt(name.group(2));
        if (PICTURES.containsKey(name.group(1))) {
            return segment(n, (n - 1) * 1000L, 1000 / FRAMES_PER_SECOND, PICTURES.get(name.group(1)));
        }
        if (!name.group(1).equals("a")) {
            return null;
        }
        long first = (long) (n - 1) * AUDIO_RATE / AAC_FRAME;
        byte[][] samples = new byte[(int) ((long) n * AUDIO_RATE / AAC_FRAME - first)][];
        java.util.Arrays.fill(samples, new Bits().u(0, 3).u(0, 4).u(0, 8).u(0, 11).u(0, 3).u(7, 3).bytes());
        return segment(n, first * AAC_FRAME, AAC_FRAME, samples);
    }

    private static byte[] init(boolean video, int width, int height, byte[] sampleEntry, int timescale) {
        byte[] handler = video ? box("vmhd", u32(1), new byte[8]) : box("smhd", new byte[8]);
        byte[] table = box("stbl", box("stsd", u32(0), u32(1), sampleEntry), box("stts", new byte[8]),
                box("stsc", new byte[8]), box("stsz", new byte[12]), box("stco", new byte[8]));
        byte[] media = box("mdia",
                box("mdhd", new byte[12], u32(timescale), u32(0), u16(video ? 0x55c4 : 0x15c7), u16(0)),
                box("hdlr", new byte[8], (video ? "vide" : "soun").getBytes(StandardCharsets.US_ASCII), new byte[13]),
                box("minf", handler, box("dinf", box("dref", u32(0), u32(1), box("url ", u32(1)))), table));
        byte[] track = box("tkhd", u32(7), new byte[8], u32(1), new byte[20], u16(video ? 0 : 0x0100), u16(0),
                MATRIX, u32(width << 16), u32(height << 16));
        return concat(box("ftyp", ascii("iso6"), u32(0), ascii("iso6"), ascii("dash")),
                box("moov", box("mvhd", new byte[12], u32(1000), u32(0), u32(0x00010000), u16(0x0100),
                                new byte[10], MATRIX, new byte[24], u32(2)),
                        box("trak", track, media),
                        box("mvex", box("trex", u32(0), u32(1), u32(1), u32(0), u32(0), u32(0)))));
    }

    /** The sample entry: avc1 with its avcC, or mp4a with an esds holding AAC-LC, 44.1 kHz, mono. */
    private static byte[] sampleEntry(boolean video, byte[] avcC, int width, int height) {
        if (video) {
            return box("avc1", new byte[6], u16(1), new byte[16], u16(width), u16(height), u32(0x00480000),
                    u32(0x00480000), u32(0), u16(1), new byte[32], u16(0x18), u16(0xffff), box("avcC", avcC));
        }
        byte[] config = {0x12, 0x08};
        byte[] decoderConfig = concat(new byte[]{4, 17, 0x40, 0x15, 0, 0, 0}, u32(64000), u32(64000),
                new byte[]{5, 2}, config);
        byte[] descriptor = concat(new byte[]{3, (byte) (decoderConfig.length + 6), 0, 1, 0}, decoderConfig,
                new byte[]{6, 1, 2});
        return box("mp4a", new byte[6], u16(1), new byte[8], u16(1), u16(16), u32(0), u32(AUDIO_RATE << 16),
                box("esds", u32(0), descriptor));
    }

    /** A media segment: moof (sequence n, decode time, one run of samples) then mdat. */
    private static byte[] segment(int n, long decodeTime, int duration, byte[][] samples) {
        ByteArrayOutputStream sizes = new ByteArrayOutputStream();
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        for (byte[] sample : samples) {
            sizes.writeBytes(u32(duration));
            sizes.writeBytes(u32(sample.length));
            data.writeBytes(sample);
        }
        int offset = 0;
        byte[] moof = null;
        for (int pass = 0; pass < 2; pass++) {
            moof = box("moof", box("mfhd", u32(0), u32(n)),
                    box("traf", box("tfhd", u32(0x020000), u32(1)),
                            box("tfdt", u32(0x01000000), u32((int) (decodeTime >>> 32)), u32((int) decodeTime)),
                            box("trun", u32(0x000301), u32(samples.length), u32(offset), sizes.toByteArray())));
            offset = moof.length + 8;
        }
        return concat(moof, box("mdat", data.toByteArray()));
    }

    /** A NAL unit: its header byte, then the payload with emulation prevention bytes. */
    private static byte[] nal(int header, byte[] payload) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(header);
        int zeros = 0;
        for (byte b : payload) {
            if (zeros >= 2 && (b & 0xff) <= 3) {
                out.write(3);
                zeros = 0;
            }
            out.write(b);
            zeros = b == 0 ? zeros + 1 : 0;
        }
        return out.toByteArray();
    }

    private static byte[] box(String type, byte[]... parts) {
        byte[] body = concat(parts);
        return concat(u32(body.length + 8), ascii(type), body);
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.writeBytes(part);
        }
        return out.toByteArray();
    }

    private static byte[] ascii(String text) {
        return text.getBytes(StandardCharsets.US_ASCII);
    }

    private static byte[] u32(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    private static byte[] u16(int value) {
        return new byte[]{(byte) (value >>> 8), (byte) value};
    }

    /** A bit writer for H.264 and AAC syntax: fixed-width fields, Exp-Golomb codes, alignment. */
    private static final class Bits {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();
        private int current;
        private int count;

        Bits u(int value, int width) {
            for (int bit = width - 1; bit >= 0; bit--) {
                current = current << 1 | (value >>> bit & 1);
                if (++count == 8) {
                    out.write(current);
                    current = 0;
                    count = 0;
                }
            }
            return this;
        }

        Bits ue(int value) {
            int width = 32 - Integer.numberOfLeadingZeros(value + 1);
            return u(0, width - 1).u(value + 1, width);
        }

        Bits se(int value) {
            return ue(value <= 0 ? -2 * value : 2 * value - 1);
        }

        Bits align() {
            return count == 0 ? this : u(0, 8 - count);
        }

        /** The RBSP stop bit and alignment. */
        byte[] trailing() {
            return u(1, 1).align().bytes();
        }

        byte[] bytes() {
            return align().out.toByteArray();
        }
    }
}
