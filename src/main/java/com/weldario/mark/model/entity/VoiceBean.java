package com.weldario.mark.model.entity;

import java.util.List;

/** A speech recognition result: words, each with its candidates. */
public class VoiceBean {
    public List<Ws> ws;

    public static class Ws {
        public List<Cw> cw;
    }

    public static class Cw {
        public String w;
    }
}
