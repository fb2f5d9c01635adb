package shared; /* TEMP placeholder until part-cloud brings the real type; drop this commit on merge */ public class OcrConfig {}
