package com.huawei.hwidauth.ui;

/**
 * Classe de base de l'interface utilisateur.
 */
public abstract class BaseUi {

}
