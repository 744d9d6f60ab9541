package com.huawei.hwidauth.ui;

import android.content.Intent;

/**
 * Contrat commun de la vue et de ses rappels.
 */
public interface ViewContract {
    /**
     * Interface utilisateur simple
     */
    abstract class SimpleUi extends BaseUi {

    }

    /**
     * Rappels de la vue
     */
    interface ViewCallback {
        /**
         * Traiter les résultats
         *
         * @param phase Phase
         * @param intent Intention
         */
        void handleResult(int phase, Intent intent);

        /**
         * Uniformément pour afficher l'erreur
         *
         * @param error Erreur
         */
        void showError(String error);

        /**
         * Rafraîchir
         */
        void refresh();

        /**
         * Déclencher une animation de chargement
         */
        void setLoading(boolean isLoading);

        /**
         * Masquer l'animation de chargement
         */
        void hideLoading();

        /**
         * Obtenir l'état
         */
        int getState();

        /**
         * définir l'état
         * @param state état
         */
        void setState(int state);

        /**
         * Mettre à jour onActivityResult
         *
         * @param requestCode Code de la demande
         * @param data les données
         */
        void onActivityResult(int requestCode, Intent data);


        /**
         * Fermer la page actuelle.
         */
        void dismiss();

        /**
         * définir l'affichage
         *
         * @param primaryText visibilité
         */
        void setVisible(boolean primaryText);

        /**
         * définir l'activation
         *
         * @param secondText activation
         */
        void setEnabled(boolean secondText);
        /**
         * showToast
         *
         * @param tip  Tip
         */
        void showToast(String tip);
    }
}
