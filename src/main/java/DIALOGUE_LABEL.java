public class DIALOGUE_LABEL {
}
