package beltebex.app.Model;

public class r {

}
